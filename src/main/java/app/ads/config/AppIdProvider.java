/*
 * Caches the app id from AppInfo in a static field. A null context gets "" without caching, and a
 * failed lookup caches "" so it is not retried.
 */
package app.ads.config;

import android.content.Context;

public final class AppIdProvider {

    public static String appId;

    public static String getAppId(Context context) {
        if (context == null) {
            return "";
        }

        if (appId == null) {
            appId = "";

            try {
                AppInfo info = AppInfo.getInfo(context);
                appId = info.appId;
            } catch (Exception e) {
                appId = "";
            }
        }

        return appId;
    }
}
