/*
 * Reads a whole app asset into a string through a buffered stream, with a close helper that
 * swallows every failure.
 */
package app.device;

import android.content.Context;

import com.taurusx.ads.core.api.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;

import app.StringDecoder;

public class AssetReader {

    /**
     * Reads in 4 KB chunks until read returns a non-positive count. On any failure it logs and
     * returns whatever was read so far, so a missing asset yields an empty string, not null. Bytes
     * become text in the platform default charset.
     */
    public static String readAssetText(Context context, String assetName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(context.getAssets().open(assetName));
            byte[] chunk = new byte[1024 * 4];
            int count;

            while ((count = bis.read(chunk)) > 0) {
                baos.write(chunk, 0, count);
            }
        } catch (Exception | Error e) {
            LogUtil.e("", StringDecoder.decode("") + e.getMessage());
        } finally {
            closeQuietly(bis);
        }

        return baos.toString();
    }

    /**
     * Null is skipped and close errors are ignored, so finally blocks can close without hiding the
     * main result.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Exception | Error exception) {
        }
    }
}
