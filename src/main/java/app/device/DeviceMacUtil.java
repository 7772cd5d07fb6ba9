/*
 * Finds a device hardware address string from up to three sources and caches the outcome in the
 * static sCache. getMacAddress2 picks the order by SDK level. Below M it uses only the WifiManager
 * connection info. On M it tries network interfaces, then the first readable of three files. Above
 * M it tries interfaces, then WifiManager. Once set, even to an empty string, the cache is
 * returned on every later call.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

import app.StringDecoder;

public class DeviceMacUtil {

    public static String sCache;

    /**
     * Walks the interfaces and considers only those whose name equals one of two decoded names;
     * the first match ends the search. If that interface has no hardware address, the method
     * returns null without trying the other name. Any exception, including a null enumeration, is
     * swallowed and also yields null.
     */
    public static String getMacFromInterfaces() {
        String macAddress = null;

        StringBuilder macSB = null;

        try {
            macSB = new StringBuilder();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface iface = networkInterfaces.nextElement();

                if (!StringDecoder.decode("").equals(iface.getName()) && !StringDecoder.decode("").equals(iface.getName())) {
                    continue;
                }

                byte[] bytes = iface.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return null;
                }

                for (byte b : bytes) {
                    macSB.append(String.format(StringDecoder.decode(""), b));
                }

                // Drop the trailing separator
                if (macSB.length() > 0) {
                    macSB.deleteCharAt(macSB.length() - 1);
                }

                macAddress = macSB.toString().toLowerCase(Locale.getDefault());
                break;
            }
        } catch (Exception e) {
        }
        return macAddress;

    }

    // Picks the MAC source by API level and caches the result
    public synchronized static String getMacAddress2(Context ctx) {
        // Because the method is synchronized, concurrent first calls compute once and later calls
        // return the cache. A null ctx also caches an empty string, so every later call returns
        // empty even with a valid context.
        if (sCache != null) {
            return sCache;
        }
        String mac = "";
        if (ctx != null) {
            int sysVer = Build.VERSION.SDK_INT;
            if (sysVer < Build.VERSION_CODES.M) {
                mac = getWifiMac(ctx);
            } else if (sysVer == Build.VERSION_CODES.M) {
                mac = getMacFromInterfaces();
                if (TextUtils.isEmpty(mac)) {
                    mac = getMacFromFiles();
                }
            } else {
                mac = getMacFromInterfaces();
                if (TextUtils.isEmpty(mac)) {
                    mac = getWifiMac(ctx);
                }
            }
        }
        // getWifiMac and the file reader can return null. Mapping it to an empty string matters
        // because the cache check above tests only for null.
        if (mac == null) mac = "";
        sCache = mac;
        return mac;
    }

    /**
     * Returns the file's first line, null for an empty file, or null when the file cannot be
     * opened or read. Each reader is closed in its own try, so one failing close does not skip the
     * other.
     */
    public static String readFileFirstLine(String filePath) {
        String line = null;

        FileReader fileForRead = null;
        BufferedReader reader = null;
        try {
            fileForRead = new FileReader(filePath);
            reader = new BufferedReader(fileForRead, 1024);
            line = reader.readLine();

        } catch (Exception ex) {

            line = null;
        } finally {
            if (fileForRead != null) {
                try {

                    fileForRead.close();
                    fileForRead = null;
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (Exception e) {
                }
            }
        }

        return line;
    }

    /**
     * Tries the three decoded paths in order and returns the first non-null first line, which may
     * be an empty string; null means none could be read.
     */
    public static String getMacFromFiles() {
        String sResult;
        try {
            String[] filePaths = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            };

            for (int i = 0; i < filePaths.length; i++) {
                sResult = readFileFirstLine(filePaths[i]);
                if (sResult != null) {
                    return sResult;
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * The service is looked up by a decoded name and cast to WifiManager. When it is null the
     * result is an empty string; otherwise it is whatever the connection info reports, which may
     * be null.
     */
    public static String getWifiMac(Context ctx) {
        String macAddress;
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(StringDecoder.decode(""));
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } else {
            macAddress = "";
        }
        return macAddress;
    }
}
