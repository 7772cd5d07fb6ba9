// Stand-in for the unified game SDK's entry point (an outside SDK, not rebuilt here): it logs its
// start-up settings and the clearing of its cache, having no service behind it.
package com.tgcenter.unified.sdk.api;

import android.content.Context;
import android.util.Log;

public class TGCenter {

    private static final String TAG = "TGCenter";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init: channel=" + config.channel + " debug=" + config.debugMode);
    }

    public static void clearCache(Context context) {
        Log.d(TAG, "clearCache");
    }
}
