/*
 * Decodes Base64 text into a string using a charset named by a decoded constant. If that charset
 * is unsupported, another decoded default is kept.
 */
package app.device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import app.StringDecoder;

public class Base64Utils {

    public static String decodeBase64Text(String src) {
        // Malformed Base64 throws IllegalArgumentException, which is not caught here.
        byte[] data = Base64.decode(src, Base64.DEFAULT);
        String result = StringDecoder.decode("");
        try {
            result = new String(data, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }
}
