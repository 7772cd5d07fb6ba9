/*
 * Static wrappers over one preferences file, each reading or writing a single key. Every write
 * uses apply, so it reaches disk later but later reads see it at once. The offline flag is written
 * here but never read. clear wipes every key in this file, so the agreement, the config and both
 * times reset together.
 */
package sdk.privacy.policy.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The privacy library's stored state: the agreement, the raw config, the offline flag and the two
 * update times. A missing value reads as false, empty or 0.
 */
public class SharedPrefHelper {

    private static SharedPreferences prefs(Context context) {
        // Looked up on every call. All keys below live in this one file; DeviceIdStore's separate
        // file is untouched by clear.
        return context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public static boolean isUserAgreed(Context context) {
        // False until the user has agreed and it was saved.
        return prefs(context).getBoolean("user_agreed", false);
    }

    public static void setUserAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("user_agreed", agreed).apply();
    }

    public static String getPrivacyConfig(Context context) {
        // Empty until a config is saved.
        return prefs(context).getString("privacy_config", "");
    }

    public static void savePrivacyConfig(Context context, String config) {
        prefs(context).edit().putString("privacy_config", config).apply();
    }

    public static void saveOffline(Context context, boolean offline) {
        prefs(context).edit().putBoolean("offline", offline).apply();
    }

    public static long getPrivacyUpdateTime(Context context) {
        // 0 means no time is stored yet.
        return prefs(context).getLong("privacy_update_time", 0);
    }

    public static void setPrivacyUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("privacy_update_time", time).apply();
    }

    public static long getAgreementUpdateTime(Context context) {
        // 0 means no time is stored yet.
        return prefs(context).getLong("agreement_update_time", 0);
    }

    public static void setAgreementUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("agreement_update_time", time).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
