/*
 * Walks through a first start by hand: a ConfigServer on a free port serves the stub privacy
 * config, the system property points the privacy code at it, then the launch shows the dialog,
 * Agree is clicked, the requested permission is granted and its result delivered. Game echoes
 * every evalString line to the console; the property is cleared and the server stopped at the end.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sdk.privacy.server.ConfigServer;

/**
 * The README's start, not a test (it asserts nothing, and the test command leaves it out): it
 * launches AppActivity as Android does, agrees to the privacy dialog and grants the permission as a
 * user would. Each line the bridge hands the JS engine is printed as "evalString: ...".
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reports.
        ConfigServer server = ConfigServer.start(0, new File("stubs/sdk/privacy/server/privacy-config.json"));
        System.setProperty("privacy.config.host", "http://127.0.0.1:" + server.getPort());

        AppActivity activity = Game.launch();
        System.out.println("Privacy dialog shown: " + ShadowDialog.getLatestDialog().isShowing() + "; tapping Agree");
        // The agreement leads to the permission request read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        Game.idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Permission requested: " + String.join(",", request.requestedPermissions) + "; granting it");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not deliver permission results by itself, so the result is passed in
        // directly; 0 is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Game.idle();

        // Clearing the property keeps later runs in the same JVM from reaching the stopped server.
        System.clearProperty("privacy.config.host");
        server.stop();
    }
}
