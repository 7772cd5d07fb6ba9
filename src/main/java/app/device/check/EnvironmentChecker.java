/*
 * Checks two proxy sources in order and stops at the first one that names a host.
 */
package app.device.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;

/**
 * Tells whether the traffic goes through a proxy: the http.proxyHost system property (its port
 * defaults to 80 when http.proxyPort is not set) or the connectivity manager's default proxy.
 */
public class EnvironmentChecker {

    public static boolean isEnvironmentSuspicious(Context context) {
        // TextUtils.isEmpty treats null and empty the same, so a property that is set but empty
        // counts as no proxy.
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is unavailable, the proxy becomes null and the answer is
        // false.
        ProxyInfo proxy = manager == null ? null : manager.getDefaultProxy();
        return proxy != null && !TextUtils.isEmpty(proxy.getHost());
    }
}
