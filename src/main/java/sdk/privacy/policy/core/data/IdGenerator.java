/*
 * Builds a URL string only; it sends no request.
 */
package sdk.privacy.policy.core.data;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the URL of the config server's first-time id service. Each request gets a new id.
 */
public class IdGenerator {

    public static String buildUrl(Context context) {
        // Uri.encode escapes the package name so it stays a single query value.
        return "https://api.example/api/device/first_id?package=" + Uri.encode(context.getPackageName());
    }
}
