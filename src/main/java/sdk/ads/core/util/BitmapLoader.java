/*
 * A single static GET with a ten-second limit on connecting and on reading, whose stream goes
 * straight to BitmapFactory.
 */
package sdk.ads.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP and decodes it. It blocks, so run it off the UI thread.
 */
public final class BitmapLoader {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the image at url, or null when the request fails or the answer is no image.
     */
    public static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getInputStream throws for error codes such as 404; the catch then returns null.
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null, without throwing, for bytes it can't decode.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }
}
