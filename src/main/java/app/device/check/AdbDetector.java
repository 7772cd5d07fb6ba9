/*
 * One stateless read of the global adb_enabled setting.
 */
package app.device.check;

import android.content.Context;
import android.provider.Settings;

/**
 * Tells whether USB debugging (adb) is switched on in the device's global settings.
 */
public class AdbDetector {

    public static boolean detect(Context context) {
        // A missing setting reads as 0 and gives false; any positive value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }
}
