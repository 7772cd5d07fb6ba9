/*
 * Launches AppActivity under Robolectric and records the JS the bridge evaluates: launch() swaps
 * System.out for a stream that copies every println line starting with "evalString: " into JS,
 * builds the activity through setup and idles the main looper. start() stores the privacy
 * agreement and grants READ_PHONE_STATE first, so the launch needs no user action.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdk.privacy.policy.core.util.SharedPrefHelper;

/** Launches the game as Android does and keeps the JS lines the bridge hands the engine. */
public final class Game {
    /**
     * Each launch wraps this original stream, never the previous wrapper, so repeated launches do
     * not stack wrappers.
     */
    private static final PrintStream OUT = System.out;
    /**
     * Copy-on-write lets bridge calls made from other threads append while tests iterate or take
     * sub-lists.
     */
    private static final List<String> JS = new CopyOnWriteArrayList<>();

    /** Privacy agreed and READ_PHONE_STATE granted: the launch runs straight to InitComplete. */
    public static AppActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefHelper.setUserAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return launch();
    }

    /** Launches AppActivity with the privacy and permission state as it stands. */
    public static AppActivity launch() {
        // Clearing here makes js() hold only the lines of the current launch.
        JS.clear();
        // Autoflush keeps printed lines in step with the recorded ones.
        System.setOut(new PrintStream(OUT, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("evalString: ")) {
                    JS.add(line.substring("evalString: ".length()));
                }
                super.println(line);
            }
        });
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the posted start-up work before returning, so the launch's callbacks are already
        // recorded.
        idle();
        return activity;
    }

    /** The JS lines handed to evalString since the last launch. */
    public static List<String> js() {
        return JS;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
