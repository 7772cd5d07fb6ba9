/*
 * Makes one synchronous request per call and returns the whole answer as a string; the connection
 * is always disconnected in finally. The host swap happens first, so every later step, including
 * the error message, uses the rewritten URL. isNetworkConnected is a separate check that makes no
 * request.
 */
package sdk.privacy.policy.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain blocking HTTP for the privacy library; call it off the UI thread. The system property
 * "privacy.config.host" (e.g. http://127.0.0.1:8080), when set, takes the place of the config
 * server https://api.example in the URLs it is given.
 */
public class HttpClient {

    /**
     * The prefix matched for the host swap; only URLs that begin with it are rewritten.
     */
    public static final String HOST = "https://api.example";

    public static class Response {
        public final String body;

        public Response(String body) {
            this.body = body;
        }
    }

    /**
     * Sends the body map as JSON in a POST, or a GET when it is null. Any answer but 2xx throws.
     */
    public static Response request(String url, Map<String, String> headers, Map<String, Object> body) throws IOException {
        String host = System.getProperty("privacy.config.host");
        if (host != null && url.startsWith(HOST)) {
            // Only the prefix is replaced and the path and query are kept, so HOST +
            // /api/device/first_id becomes the property's host + /api/device/first_id.
            url = host + url.substring(HOST.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // With no body, the default GET is kept and nothing is written.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // The map is serialized with JSONObject and always sent as UTF-8.
                    out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any code from 200 to 299 passes; for example, 304 or 404 throws an IOException
            // carrying the code and URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
            }
            // Decoded as UTF-8 regardless of any charset the server declares.
            return new Response(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null network info means there is no active network, which reads as not connected.
        return info != null && info.isConnected();
    }
}
