/*
 * Every getStore call opens the same named preferences file, so separate instances share one
 * stored value.
 */
package sdk.privacy.policy.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-time id the server gave this device. It has its own file, so clearing the
 * privacy data keeps it.
 */
public class DeviceIdStore {

    private final SharedPreferences preferences;

    private DeviceIdStore(Context context) {
        preferences = context.getSharedPreferences("privacy_device_id", Context.MODE_PRIVATE);
    }

    public static DeviceIdStore getStore(Context context) {
        return new DeviceIdStore(context);
    }

    /**
     * Empty while no id is stored.
     */
    public String getDeviceId() {
        return preferences.getString("device_id", "");
    }

    public void setDeviceId(String id) {
        // apply writes to disk in the background, but a later read from any instance already sees
        // the new value.
        preferences.edit().putString("device_id", id).apply();
    }
}
