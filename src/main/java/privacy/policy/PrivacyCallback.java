/*
 * Two-method listener with no return values; results reach the caller only through these calls.
 */
package privacy.policy;

/**
 * Told which button the user pressed in the privacy dialog.
 */
public interface PrivacyCallback {

    void onAgree();

    void onDisagree();
}
