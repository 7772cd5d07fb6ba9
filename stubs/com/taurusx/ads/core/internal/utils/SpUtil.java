// Stand-in for the ad SDK's preference store (an outside SDK): SharedPreferences once init has run;
// before that, reads give the default and writes are dropped.
package com.taurusx.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final SpUtil sDefault = new SpUtil();

    private SharedPreferences preferences;

    public static SpUtil getDefault() {
        return sDefault;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ad_sdk_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
