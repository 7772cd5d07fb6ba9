/*
 * Checks the start order of AppActivity: privacy dialog first, then the READ_PHONE_STATE request,
 * and only then the InitComplete JS line. A refusal is stored as a time under
 * rejectPermissionsTime in Cocos2dxLocalStorage; a refusal one day old skips the request, one
 * three days old asks again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import privacy.policy.PrivacyPolicyManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static final String INIT = "ADNativeBridage.InitComplete()";
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private static String[] requested(AppActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // null when the activity never asked for a permission.
        return request == null ? null : request.requestedPermissions;
    }

    @Test
    public void launchAsksForPrivacyAgreementThenPermissionThenInitCompletes() {
        AppActivity activity = Game.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No permission is requested before the agreement.
        assertNull(requested(activity));

        dialog.findViewById(R.id.privacy_dialog_agree).performClick();
        Game.idle();
        assertTrue(PrivacyPolicyManager.isUserAgreed(app));
        assertArrayEquals(PHONE, requested(activity));
        // InitComplete waits for the permission answer.
        assertFalse(Game.js().contains(INIT));

        shadowOf(app).grantPermissions(PHONE);
        // 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(requestCode(activity), PHONE, new int[]{0});
        Game.idle();
        assertTrue(Game.js().contains(INIT));
        assertTrue(TGCenterSDK.mInterstitialAd != null && TGCenterSDK.mRewardedVideoAd != null);
    }

    @Test
    public void agreedLaunchSkipsDialogAndARecentRefusalSkipsThePermissionRequest() {
        AppActivity activity = Game.start();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(requested(activity));
        assertTrue(Game.js().contains(INIT));

        shadowOf(app).denyPermissions(PHONE);
        // Opening the store before writing lets the timestamp be set before the next launch reads
        // it.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        Cocos2dxLocalStorage.setItem("rejectPermissionsTime", "" + (System.currentTimeMillis() - DAY));
        activity = Game.launch();
        // A refusal one day old skips the request and lets the start finish.
        assertNull(requested(activity));
        assertTrue(Game.js().contains(INIT));

        long old = System.currentTimeMillis() - 3 * DAY;
        Cocos2dxLocalStorage.setItem("rejectPermissionsTime", "" + old);
        activity = Game.launch();
        // A refusal three days old leads to a new request, and InitComplete waits again.
        assertArrayEquals(PHONE, requested(activity));
        assertFalse(Game.js().contains(INIT));

        // a refusal stores its time and the start goes on
        activity.onRequestPermissionsResult(requestCode(activity), PHONE, new int[]{-1});
        Game.idle();
        assertTrue(Game.js().contains(INIT));
        // The store is reopened before reading back the value the refusal wrote.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        // Any time after old plus two days shows a fresh time replaced the three-day-old one.
        assertTrue(Long.parseLong(Cocos2dxLocalStorage.getItem("rejectPermissionsTime")) > old + 2 * DAY);
    }

    private static int requestCode(AppActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }
}
