/*
 * Collects device, app and environment facts through static methods, for example this app's
 * signature hashes, CPU ABIs, telephony and sensor data, debug and developer flags, proxy and
 * tunnel-interface state, and permissions requested by other installed apps. Several results are
 * computed on the first call and then kept in static fields for the rest of the process, so later
 * calls ignore the Context they are given. Composite checks such as isSuspicious and
 * isPrivacyRestricted only OR together simpler checks here and detector classes from
 * app.device.check. Some methods catch exceptions and return a fallback value instead of throwing.
 */
package app.device;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.device.check.AdbDetector;
import app.device.check.EmulatorDetector;
import app.device.check.EnvironmentChecker;
import app.device.check.ProcessDebugChecker;
import app.device.check.SimulatorDetector;

import app.StringDecoder;

import com.taurusx.ads.core.api.utils.LogUtil;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceInfo {
    public static final String logTag = StringDecoder.decode("");
    public static final String reservedKey = StringDecoder.decode("");
    public static final String reservedName = StringDecoder.decode("");
    public static final String reservedValue = StringDecoder.decode("");
    public static final String algorithmFirst = StringDecoder.decode("");
    public static final String algorithmSecond = StringDecoder.decode("");
    public static final String algorithmThird = StringDecoder.decode("");
    /**
     * Comma-joined ABI text built by getCpuAbis; null means it has not been computed yet.
     */
    public static String cpuAbis;
    /**
     * Operator code plus operator name, filled by the first getNetworkOperatorName call and reused
     * after that.
     */
    public static String networkOperator;
    /**
     * These Booleans are tri-state caches: null means the check has not run yet, and after the
     * first run the stored value is returned for the rest of the process.
     */
    public static Boolean isEmulator = null;
    public static Boolean isSimulated = null;
    public static Boolean hasSensors = null;
    public static Boolean hasOtherPermissionApps = null;
    /**
     * User agent cached by getUserAgent; once set, the Context passed to later calls is not used.
     */
    public static String userAgent;
    public static String cachedName = null;
    /**
     * Fallback for getUserAgent, read from a system property once when the class is loaded.
     */
    public static final String defaultUserAgent = System.getProperty(StringDecoder.decode(""));
    public static String emptyText = "";
    public static boolean cacheEnabled = true;
    public static boolean verboseLogging = true;
    public static String defaultText = StringDecoder.decode("");
    /**
     * Hash lists keyed by algorithm name; getSignatureHashes stores a list per algorithm, even an
     * empty one, and returns that list on every later call.
     */
    public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();

    /**
     * Digests the signature bytes with the named MessageDigest algorithm and renders each byte as
     * two upper-case hex digits followed by a separator; on any exception it logs and returns the
     * initial value of hash.
     */
    public static String hashSignature(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        String hash = StringDecoder.decode("");

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                byte[] digestBytes = digest.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // & binds tighter than |, so this is 256 | (b & 255), which always gives three
                    // hex digits: byte -1 gives 511, "1ff", kept as "FF"; byte 10 gives 266,
                    // "10a", kept as "0A".
                    int value = 256 | digestByte & 255;
                    builder.append(Integer.toHexString(value).substring(1, 3).toUpperCase());
                    builder.append(StringDecoder.decode(""));
                }

                // The last character of the built text is cut off after the loop.
                hash = builder.substring(0, builder.length() - 1);
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());
        }

        return hash;
    }

    /**
     * Returns null for a null context, algorithm or package name; otherwise returns one hash per
     * signing certificate, served from signatureCache after the first call for that algorithm.
     */
    public static ArrayList<String> getSignatureHashes(Context context, String algorithm) {
        if (context != null && algorithm != null) {
            String packageName = context.getPackageName();
            if (packageName == null) {
                return null;
            } else {
                if (signatureCache.get(algorithm) != null) {
                    return signatureCache.get(algorithm);
                }

                ArrayList<String> hashes = new ArrayList<>();

                try {
                    // If getSignatures returns null, the loop throws, the catch logs it, and the
                    // empty list is still cached below.
                    Signature[] signatures = getSignatures(context, packageName);

                    for (Signature signature : signatures) {
                        String hash = StringDecoder.decode("");
                        // An algorithm matching none of the three constants still adds one entry
                        // per signature, holding the initial text.
                        if (algorithmFirst.equals(algorithm)) {
                            hash = hashSignature(signature, algorithmFirst);
                        } else if (algorithmSecond.equals(algorithm)) {
                            hash = hashSignature(signature, algorithmSecond);
                        } else if (algorithmThird.equals(algorithm)) {
                            hash = hashSignature(signature, algorithmThird);
                        }

                        hashes.add(hash);
                    }
                } catch (Exception e) {
                    LogUtil.e(logTag, e.toString());
                }

                signatureCache.put(algorithm, hashes);

                return hashes;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads this package's signatures with GET_SIGNATURES; any failure, such as an unknown
     * package, is logged and gives null.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            LogUtil.e(logTag, e.toString());

            return null;
        }
    }

    /**
     * ORs three ProcessDebugChecker checks; evaluation stops at the first one that returns true.
     */
    public static boolean isRootedOrEmulated() {
        return ProcessDebugChecker.hasTracerPid() || ProcessDebugChecker.isDebuggerConnected() || ProcessDebugChecker.hasHookingLibrary();
    }

    public static String getBluetoothName(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter name is returned only when the permission is granted and a default adapter
        // exists; otherwise the fallback text is returned.
        return ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED && adapter != null ? adapter.getName() : StringDecoder.decode("");
    }

    public static String getCpuAbis() {
        if (cpuAbis == null) {
            String[] abis;
            // From Lollipop on, every supported ABI is listed; older builds report just the
            // primary and secondary ABI fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            StringBuilder builder = new StringBuilder();
            for (String abi : abis) {
                // Each ABI is followed by a comma, so {"arm64-v8a","armeabi-v7a"} becomes
                // "arm64-v8a,armeabi-v7a," with a trailing comma.
                builder.append(abi).append(',');
            }

            cpuAbis = builder.toString();
        }

        return cpuAbis;
    }

    public static String getPrimarySignatureHash(Context context) {
        ArrayList<String> hashes = getSignatureHashes(context, algorithmSecond);
        // Uses only the first signature's hash under algorithmSecond; an empty or null list yields
        // "".
        return hashes != null && hashes.size() != 0 ? hashes.get(0) : "";
    }

    public static String getNetworkOperatorName(Context context) {
        if (networkOperator == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            // The numeric operator code (MCC plus MNC) and the display name are joined with no
            // separator.
            networkOperator = telephonyManager.getNetworkOperator() + telephonyManager.getNetworkOperatorName();
        }

        return networkOperator;
    }

    /**
     * Returns -2 when the permission is missing, -3 below Android 5.1 where SubscriptionManager is
     * unavailable, and otherwise the active subscription count.
     */
    public static int getSimCount(Context context) {
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            return -2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
            return subscriptionManager.getActiveSubscriptionInfoCount();
        } else {
            return -3;
        }
    }

    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } else if (Looper.myLooper() == Looper.getMainLooper()) {
                    WebView webView = new WebView(context);
                    userAgent = webView.getSettings().getUserAgentString();
                } else {
                    userAgent = defaultUserAgent;
                }
            } catch (Exception | Error e) {
                userAgent = defaultUserAgent;
            }
        }

        return userAgent;
    }

    public static boolean isDevelopmentEnabled(Context context) {
        // A missing setting reads as 0, which counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0) > 0;
    }

    public static boolean hasSensors(Context context) {
        if (hasSensors == null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));
            // Only light sensors are counted, so hasSensors is true when the device reports at
            // least one light sensor.
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
            hasSensors = sensorList != null && sensorList.size() > 0;
        }

        return hasSensors;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSuspicious(Context context) {
        // Stops at the first true check, so isRootedOrEmulated only runs when both flags are off.
        return isDevelopmentEnabled(context) || isDebuggable(context) || isRootedOrEmulated();
    }


    /**
     * Runs AdbDetector.detect once and caches its result in isEmulator.
     */
    public static boolean isEmulatorCached(Context context) {
        if (isEmulator == null) {
            isEmulator = AdbDetector.detect(context);
        }

        return isEmulator;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.KITKAT
    )
    public static boolean isPrivacyRestricted(Context context) {
        // Requires KitKat because isOpRestricted uses AppOpsManager.
        return isOpRestricted(context) || hasOtherPermissionApps(context);
    }

    public static boolean isProxyDetected(Context context) {
        return EnvironmentChecker.isEnvironmentSuspicious(context);
    }

    public static boolean isEmulatorEnvironment() {
        return EmulatorDetector.detect();
    }

    public static boolean containsTunnelInterface() {
        List<String> interfaceNames = new ArrayList<>();

        try {
            // Only interfaces that are up are collected; if enumeration throws, the names gathered
            // so far are still checked.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    interfaceNames.add(networkInterface.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True when either of the two fixed interface names is among the up interfaces.
        return interfaceNames.contains(StringDecoder.decode("")) || interfaceNames.contains(StringDecoder.decode(""));
    }

    public static boolean isSimulator() {
        if (isSimulated == null) {
            isSimulated = SimulatorDetector.detect();
        }

        return isSimulated;
    }

    public static boolean isProxySet(Context context) {
        String host;
        int port;
        // From Ice Cream Sandwich on, proxy host and port come from system properties; when the
        // port property is absent, a fixed default text is parsed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty(StringDecoder.decode(""));
            String portText = System.getProperty(StringDecoder.decode(""));
            port = Integer.parseInt(portText == null ? StringDecoder.decode("") : portText);
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }

        // Both parts are required: a host with port -1 or a port with no host counts as no proxy.
        return !TextUtils.isEmpty(host) && port != -1;
    }

    @RequiresApi(
            api = Build.VERSION_CODES.KITKAT
    )
    public static boolean isOpRestricted(Context context) {
        // On Android 6 and later the result comes from an app-op check for this uid; on older
        // versions it comes from comparing a secure setting string.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.decode(""));
        boolean restricted = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // restricted becomes true when the op mode is MODE_ALLOWED, and stays false for
                // any other mode.
                if (appOpsManager.checkOp(StringDecoder.decode(""), android.os.Process.myUid(), StringDecoder.decode("")) == AppOpsManager.MODE_ALLOWED) {
                    restricted = true;
                }
            } else {
                String setting = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
                // A null setting throws here, and the catch leaves restricted false.
                restricted = !setting.equals(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            LogUtil.d(logTag, StringDecoder.decode(""));
        }

        return restricted;
    }

    /**
     * Scans every installed app other than this one for a given requested permission and caches
     * whether at least one was found.
     */
    public static boolean hasOtherPermissionApps(Context context) {
        if (hasOtherPermissionApps == null) {
            PackageManager packageManager = context.getPackageManager();
            int count = 0;

            try {
                List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                Iterator<ApplicationInfo> iterator = applications.iterator();

                while (iterator.hasNext()) {
                    ApplicationInfo applicationInfo = iterator.next();
                    PackageInfo packageInfo;
                    try {
                        packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                    } catch (Exception e) {
                        // removed or unreadable while the loop runs: the scan goes on with the next one
                        continue;
                    }
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    if (requestedPermissions != null) {
                        for (int index = 0; index < requestedPermissions.length; ++index) {
                            // This app's own package is skipped, so only other apps raise the
                            // count.
                            if (requestedPermissions[index].equals(StringDecoder.decode("")) && !applicationInfo.packageName.equals(context.getPackageName())) {
                                ++count;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored even when the outer scan failed partway, so a partial result is kept for the
            // rest of the process.
            hasOtherPermissionApps = count > 0;
        }

        return hasOtherPermissionApps;
    }

}
