/*
 * Wraps one app id string that is looked up at call time, so every getInfo call builds a new
 * AppInfo.
 */
package app.ads.config;

import android.content.Context;

/**
 * What the app ships about itself: its app id is the {@code tgCenter_appId} string resource,
 * read by name from the app's own package.
 */
public final class AppInfo {

    public final String appId;

    private AppInfo(String appId) {
        this.appId = appId;
    }

    public static AppInfo getInfo(Context context) {
        // getIdentifier returns 0 when no such resource exists, and getString then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier("tgCenter_appId", "string", context.getPackageName());
        return new AppInfo(context.getString(id));
    }
}
