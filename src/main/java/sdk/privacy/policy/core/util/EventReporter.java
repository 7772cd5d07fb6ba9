/*
 * Two public entry points share one private formatter. Nothing is sent anywhere: each call writes
 * one info line under a fixed tag.
 */
package sdk.privacy.policy.core.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the dialog's events in the log, with where they came from.
 */
public class EventReporter {

    public static void reportShow(String source, Context context) {
        report("show", source, context);
    }

    public static void reportAgree(String source, Context context) {
        report("agree", source, context);
    }

    private static void report(String event, String source, Context context) {
        // The context is used only for its package name.
        Log.i("PrivacyPolicy", "event " + event + ", source " + source + ", package " + context.getPackageName());
    }
}
