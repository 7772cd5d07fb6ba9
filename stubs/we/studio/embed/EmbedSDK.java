// Stand-in for the embedded event-reporting SDK (an outside service, not rebuilt here): it logs
// each report it is handed.
package we.studio.embed;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class EmbedSDK {

    private static final String TAG = "EmbedSDK";

    public static void reportGameMatch(Activity activity) {
        Log.d(TAG, "reportGameMatch: " + activity.getLocalClassName());
    }

    public static void reportCustomEvent(Activity activity, String name, Map<String, String> params) {
        Log.d(TAG, "reportCustomEvent: " + name + " " + params);
    }

    public static void reportWithDraw(Activity activity, String name, double amount) {
        Log.d(TAG, "reportWithDraw: " + name + " " + amount);
    }
}
