/*
 * Reordering these constants changes the ordinals carried in intents.
 */
package sdk.privacy.policy.core.data;

/**
 * The pages WebActivity can show. The ordinal travels in the intent's "tag" extra.
 */
public enum PageType {
    PRIVACY_POLICY,
    USER_AGREEMENT
}
