/*
 * Single-method callback. When nothing had to be requested, the list is empty and allGranted is
 * true.
 */
package sdk.privacy.policy.dialog.permission;

import java.util.List;

/**
 * Told the result of a permission request: whether all were granted, and the refused ones.
 */
public interface PermissionCallback {

    void onResult(boolean allGranted, List<String> permissions);
}
