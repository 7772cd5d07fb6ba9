/*
 * Single stateless test of several Build string fields. The first match decides, and a device that
 * matches none of them reads as false.
 */
package app.device.check;

import android.os.Build;

/**
 * Tells whether the Build fields name an emulator image.
 */
public class EmulatorDetector {

    public static boolean detect() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("sdk_gphone")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk_gphone")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
    }
}
