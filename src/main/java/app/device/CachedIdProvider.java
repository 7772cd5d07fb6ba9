/*
 * Caches one settings value in a static field shared by every instance. A construction that finds
 * the cache empty reads the value through SettingsIdReader.forContext; readSettingValue returns
 * the cached copy.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

public class CachedIdProvider extends SettingsIdReader {
    public static String sCachedData;

    public CachedIdProvider(Context ctx) {
        // A null or empty read leaves the cache empty, so the next construction reads again.
        if (TextUtils.isEmpty(sCachedData)) {
            sCachedData = SettingsIdReader.forContext(ctx).readSettingValue();
        }
    }

    @Override
    public String readSettingValue() {
        return sCachedData;
    }
}
