/*
 * Fills a caller's JSON object with three identifying fields taken from AppIdProvider and the
 * package manager, and lets any lookup failure propagate.
 */
package app.ads;

import android.content.Context;

import org.json.JSONObject;

import app.ads.config.AppIdProvider;

/**
 * The parameters every reward request carries: the app id, the package name and its version code.
 */
public class RewardRecorder {

    public static void putParams(Context context, JSONObject params) throws Exception {
        params.put("app_id", AppIdProvider.getAppId(context));
        params.put("package_name", context.getPackageName());
        // Reads the int versionCode field; a missing package throws NameNotFoundException out to
        // the caller.
        params.put("version_code",
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }
}
