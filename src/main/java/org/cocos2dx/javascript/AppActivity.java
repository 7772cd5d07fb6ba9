/*
 * Starts the engine activity, then creates a TGCenterSDK with this activity and starts its
 * permission step right away. It also relays permission results to PermissionHelper.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.privacy.policy.dialog.permission.PermissionHelper;

/**
 * The game's start: it hands itself to the game bridge, which runs the privacy agreement, the
 * permission check and the SDK start-up.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TGCenterSDK sdk = new TGCenterSDK();
        // Runs before initPermission, in the same onCreate, on a new TGCenterSDK each time the
        // activity is created.
        sdk.init(this);
        sdk.initPermission();
    }

    /**
     * Static, so it reads the engine's current context through getContext; it returns 0 when the
     * package can't be found.
     */
    public static int getAppVersionCode() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call keeps the engine's own handling; PermissionHelper then ignores every
        // request code but its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
