/*
 * Sends one POST per call on a new thread, setting the method, timeouts, headers and body, and
 * turns the outcome into exactly one callback. Success depends on whether an answer body was read,
 * not on the code alone, so a 200 whose read fails reports -1. There is no thread pool or
 * cancellation; each call owns its connection and disconnects it in finally.
 */
package app.ads.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Posts a request on a background thread. The callback arrives on that thread: onSuccess with the
 * (gunzipped) answer for HTTP 200, onFail with the HTTP code otherwise, or -1 when the connection fails.
 */
public class HttpClient {

    public interface HttpCallback {
        void onSuccess(String result);

        void onFail(int code);
    }

    public static void post(final String url, final Map<String, String> headers, final byte[] body,
                            final int timeoutSeconds, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String result = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // The timeout is given in seconds: 15 becomes 15000 ms, applied to both
                    // connecting and reading.
                    connection.setConnectTimeout(timeoutSeconds * 1000);
                    connection.setReadTimeout(timeoutSeconds * 1000);
                    connection.setDoOutput(true);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    OutputStream out = connection.getOutputStream();
                    try {
                        // A null body sends an empty request body, so the POST still goes out.
                        out.write(body != null ? body : new byte[0]);
                    } finally {
                        out.close();
                    }
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        result = readAnswer(connection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including an unreachable host or a read error after a 200, is
                    // reported as -1.
                    code = -1;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // callback must not be null. It runs on this worker thread, so UI work must be
                // moved to the main thread. A 200 with an empty answer gives onSuccess with an
                // empty string, not onFail.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(code);
                }
            }
        }).start();
    }

    private static String readAnswer(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        // Only a gzip Content-Encoding is unwrapped; other encodings are read as raw bytes.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[4096];
            int count;
            // The loop ends at -1, the end of the stream; read gives 0 only for a zero-length
            // buffer, which never happens here.
            while ((count = in.read(chunk)) > 0) {
                answer.write(chunk, 0, count);
            }
        } finally {
            in.close();
        }
        // The answer is always decoded as UTF-8, whatever charset the server declares.
        return answer.toString("UTF-8");
    }
}
