/*
 * Serves eight string settings from the SpUtil default store, filling them lazily from a
 * Base64-encoded JSON asset. Each getter goes through getSpValue, which reads the stored value
 * and, on a miss, calls loadConfig and reads again. loadConfig reads the asset with AssetReader,
 * decodes it with Base64Utils and parses it as JSON. It writes the eight keys only when every one
 * of them is non-empty, and the JSON field names double as the storage keys.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.taurusx.ads.core.internal.utils.SpUtil;

import org.json.JSONObject;

import app.StringDecoder;

public class ConfigStore {

    public static final String label = StringDecoder.decode("");
    public static final String filePath = StringDecoder.decode("");
    public static final String keyKey1 = StringDecoder.decode("");
    public static final String keyKey2 = StringDecoder.decode("");
    public static final String keyKey3 = StringDecoder.decode("");
    public static final String keyKey4 = StringDecoder.decode("");
    public static final String keyKey5 = StringDecoder.decode("");
    public static final String keyKey6 = StringDecoder.decode("");
    public static final String keyKey7 = StringDecoder.decode("");
    public static final String keyKey8 = StringDecoder.decode("");

    /**
     * The first read uses an empty default, so a missing key and an empty value both trigger a
     * reload. The second read returns whatever the store holds afterwards. When loading fails, the
     * key stays missing and each later call reads and parses the asset again.
     */
    public static String getSpValue(Context context, String key) {
        String value = SpUtil.getDefault().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            loadConfig(context);
            return SpUtil.getDefault().getString(key);
        } else {
            return value;
        }
    }

    // Reads the Base64 config asset and stores its values only when all of them are present
    public static void loadConfig(Context context) {
        String configContent = AssetReader.readAssetText(context, filePath);
        configContent = Base64Utils.decodeBase64Text(configContent);
        // Any parse error is caught and printed, leaving the store unchanged. This includes the
        // empty text that results from a missing asset.
        try {
            JSONObject jo = new JSONObject(configContent);
            String key1 = jo.optString(keyKey1, "");
            String key2 = jo.optString(keyKey2, "");
            String key3 = jo.optString(keyKey3, "");
            String key4 = jo.optString(keyKey4, "");
            String key5 = jo.optString(keyKey5, "");
            String key6 = jo.optString(keyKey6, "");
            String key7 = jo.optString(keyKey7, "");
            String key8 = jo.optString(keyKey8, "");
            // All or nothing: one empty or absent field discards the whole asset, so this method
            // never stores a partial set.
            if (!TextUtils.isEmpty(key1) && !TextUtils.isEmpty(key2) && !TextUtils.isEmpty(key3) && !TextUtils.isEmpty(key4)
                    && !TextUtils.isEmpty(key5) && !TextUtils.isEmpty(key6) && !TextUtils.isEmpty(key7) && !TextUtils.isEmpty(key8) ) {
                try {
                    // The store is initialised with the given context right before the eight
                    // writes.
                    SpUtil.getDefault().init(context);
                    SpUtil.getDefault().putString(keyKey1, key1);
                    SpUtil.getDefault().putString(keyKey2, key2);
                    SpUtil.getDefault().putString(keyKey3, key3);
                    SpUtil.getDefault().putString(keyKey4, key4);
                    SpUtil.getDefault().putString(keyKey5, key5);
                    SpUtil.getDefault().putString(keyKey6, key6);
                    SpUtil.getDefault().putString(keyKey7, key7);
                    SpUtil.getDefault().putString(keyKey8, key8);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The eight getters differ only in key, and each can trigger a full asset load on a miss.
     */
    public static String getKeyKey1(Context context) {
        return getSpValue(context, keyKey1);
    }

    public static String getKeyKey2(Context context) {
        return getSpValue(context, keyKey2);
    }

    public static String getKeyKey3(Context context) {
        return getSpValue(context, keyKey3);
    }

    public static String getKeyKey4(Context context) {
        return getSpValue(context, keyKey4);
    }

    public static String getKeyKey5(Context context) {
        return getSpValue(context, keyKey5);
    }

    public static String getKeyKey6(Context context) {
        return getSpValue(context, keyKey6);
    }

    public static String getKeyKey7(Context context) {
        return getSpValue(context, keyKey7);
    }

    public static String getKeyKey8(Context context) {
        return getSpValue(context, keyKey8);
    }

}
