/*
 * Compresses a string into gzip bytes entirely in memory.
 */
package app.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    // Returns the text, encoded in the given charset, compressed with gzip
    public static byte[] gzipBytes(String text, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            // An unknown charset name throws UnsupportedEncodingException before anything is
            // written.
            gzip.write(text.getBytes(charset));
        } finally {
            // Closing writes the gzip trailer, so the bytes are complete only after close;
            // toByteArray must come after it.
            gzip.close();
        }
        return out.toByteArray();
    }
}
