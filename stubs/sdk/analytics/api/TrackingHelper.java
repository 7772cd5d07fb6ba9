// Stand-in for the analytics SDK (an outside service, not rebuilt here): it logs each event with
// the user id it was given, and makes one random session id for the process.
package sdk.analytics.api;

import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class TrackingHelper {

    private static String sUserId;
    private static String sSsid;

    public static void trackEvent(String name, JSONObject properties) {
        Log.d("TrackingHelper", "trackEvent: " + name + " " + properties + " user=" + sUserId);
    }

    public static synchronized String fetchSsid() {
        if (sSsid == null) {
            sSsid = UUID.randomUUID().toString();
        }
        return sSsid;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
