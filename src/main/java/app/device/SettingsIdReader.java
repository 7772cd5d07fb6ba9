/*
 * Small holder: forContext sets the public context field, and readSettingValue queries the content
 * resolver on every call.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's Settings.Secure ANDROID_ID through the content resolver of a context.
 */
public class SettingsIdReader {
    public Context context;

    public SettingsIdReader() {
    }

    public static SettingsIdReader forContext(Context ctx) {
        SettingsIdReader reader = new SettingsIdReader();
        reader.context = ctx;
        return reader;
    }

    /**
     * The context must be set first, because the no-argument constructor leaves it null and this
     * line would then throw NullPointerException.
     */
    public String readSettingValue() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
