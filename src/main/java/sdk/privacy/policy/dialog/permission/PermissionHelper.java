/*
 * Keeps the activity and callback in static fields set by setCallback, which must run before
 * either other method or they throw NullPointerException. showPermissionDialog either answers at
 * once or starts the system request. The answer comes back through onRequestPermissionsResult,
 * which filters on the request code and reports the refused permissions.
 */
package sdk.privacy.policy.dialog.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the activity's user for the dangerous permissions the app's manifest lists. The activity
 * hands the system's answer back through onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 1024;
    /**
     * Only READ_PHONE_STATE is requested; every entry here is checked and, if missing, requested.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    private static Activity activity;
    private static PermissionCallback callback;

    public static void setCallback(Activity activity, PermissionCallback callback) {
        PermissionHelper.activity = activity;
        PermissionHelper.callback = callback;
    }

    /**
     * Requests the permissions still missing; with none missing it reports all granted at once.
     */
    public static void showPermissionDialog() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // checkSelfPermission and requestPermissions on Activity need API 23 or later.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true, missing);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Passes the refused permissions to the callback; allGranted when none was refused.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes belong to other requesters and are left alone.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> refused = new ArrayList<>();
        // A cancelled request delivers empty arrays, so refused stays empty and the callback gets
        // allGranted true.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        callback.onResult(refused.isEmpty(), refused);
    }
}
