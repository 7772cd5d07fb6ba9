/*
 * Robolectric checks for the device package: DeviceInfo fails when first loaded, each environment
 * detector is read on the default emulated device and then after one change at a time, and the MAC
 * and Android ID caches, the file helpers and the remote identifier binding are exercised. Tests
 * that touch a static cache reset it first, so the result does not depend on what an earlier test
 * left there.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import app.device.check.AdbDetector;
import app.device.check.EmulatorDetector;
import app.device.check.EnvironmentChecker;
import app.device.check.ProcessDebugChecker;
import app.device.check.SimulatorDetector;
import app.error.ServiceIdException;
import app.error.ServiceMainThreadException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * The Robolectric application doubles as the context every detector and helper below reads its
     * settings, services and files from.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // DeviceInfo's static defaultUserAgent is System.getProperty(hidden key ""), which throws,
    // so the class never loads and none of its members runs
    @Test
    public void deviceInfoFailsToLoadOnItsHiddenUserAgentPropertyKey() {
        // LinkageError covers both ExceptionInInitializerError, thrown on the first access, and
        // NoClassDefFoundError, thrown on any later access in the same class loader, so the
        // assertion holds whichever test touches the class first.
        assertThrows(LinkageError.class, DeviceInfo::getCpuAbis);
    }

    @Test
    public void detectorsReadWhatTheDeviceShows() {
        // clearProperty returns the previous value, which the finally block puts back, so a proxy
        // host already set in the JVM neither trips the first checks nor is lost.
        String host = System.clearProperty("http.proxyHost");
        try {
            // On the untouched device every detector must say false; each later true can then be
            // traced to the single change made just before it.
            assertFalse(EmulatorDetector.detect() || AdbDetector.detect(ctx) || EnvironmentChecker.isEnvironmentSuspicious(ctx));
            assertFalse(SimulatorDetector.detect() || ProcessDebugChecker.hasTracerPid() || ProcessDebugChecker.isDebuggerConnected());
            assertFalse(ProcessDebugChecker.hasHookingLibrary());
            // Changing only the hardware name is enough to flip the emulator check.
            ShadowBuild.setHardware("ranchu");
            assertTrue(EmulatorDetector.detect());
            // ADB counts as enabled once the global setting reads 1 through the context's content
            // resolver.
            Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
            assertTrue(AdbDetector.detect(ctx));
            System.setProperty("http.proxyHost", "proxy.test");
            assertTrue(EnvironmentChecker.isEnvironmentSuspicious(ctx));
            // The system property is cleared before the next step, so the second true can come
            // only from the connectivity manager's proxy.
            System.clearProperty("http.proxyHost");
            // A null network here sets the proxy the shadow reports for the default network.
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setProxyForNetwork(null, ProxyInfo.buildDirectProxy("proxy.test", 3128));
            assertTrue(EnvironmentChecker.isEnvironmentSuspicious(ctx));
        } finally {
            // Restores the value captured at the start, or clears the property if there was none.
            if (host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
        }
    }

    // The interface names and the wifi service name are hidden: no source gives a MAC, "" is kept
    @Test
    public void macAddressIsEmptyAndCached() {
        // Clearing the cache forces a real lookup; the following assertion shows that an empty
        // result is stored too, not retried on each call.
        DeviceMacUtil.sCache = null;
        assertEquals("", DeviceMacUtil.getMacAddress2(ctx));
        assertEquals("", DeviceMacUtil.sCache);
    }

    @Test
    public void fileUtilsWritesAppendsAndReads() {
        File dir = ctx.getFilesDir();
        // A false flag truncates and a true flag appends, so the two calls leave "one\ntwo" and
        // the third call replaces it with "new".
        FileUtils.writeString("one\n", dir, "f.txt", false);
        FileUtils.writeString("two", dir, "f.txt", true);
        assertEquals("one\ntwo", FileUtils.readFileText(FileUtils.resolveFile(dir, "f.txt", false)));
        FileUtils.writeString("new", dir, "f.txt", false);
        assertEquals("new", FileUtils.readFileText(new File(dir, "f.txt")));
        // A regular file used as the parent gives null, even with the last flag true.
        assertNull(FileUtils.resolveFile(new File(dir, "f.txt"), "x", true));
    }

    @Test
    public void bindRemoteIdOnlyOffTheMainThreadAndFromAnInstalledService() throws Exception {
        // On the calling (main) thread the binder refuses before any binding is attempted.
        assertThrows(ServiceMainThreadException.class, () -> ServiceIdBinder.bindRemoteId(ctx));
        // Off the main thread, with no service package installed, the failure carries the package
        // manager's NameNotFoundException in its text.
        assertTrue(bindOffMain().toString().contains("NameNotFoundException"));

        // the hidden service package and action are ""; the test installs that package and a Binder
        PackageInfo info = new PackageInfo();
        info.packageName = "";
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // With this flag bindService calls onServiceConnected at once, so the whole exchange
        // finishes inside the worker thread.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("", ""), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // enforceInterface fails unless the caller wrote the matching interface
                        // token; code 1 answers with the identifier and any other code echoes back
                        // the int the caller sent.
                        data.enforceInterface("");
                        reply.writeNoException();
                        if (code == 1) reply.writeString("remote-id"); else reply.writeInt(data.readInt());
                        return true;
                    }
                });
        ServiceIdBinder.ServiceIdResult result = (ServiceIdBinder.ServiceIdResult) bindOffMain();
        assertEquals("remote-id", result.getIdentifier());
        // The echoed int from the second call comes back as a true limit-tracking flag.
        assertTrue(result.limitTracking);

        // Making the action unbindable makes bindService fail, which bindRemoteId reports as a
        // ServiceIdException.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("");
        assertEquals("", ((ServiceIdException) bindOffMain()).getMessage());
    }

    /**
     * Runs bindRemoteId on a new thread because it rejects the main thread; join makes the array
     * write visible here, and the returned object is either the result or the caught exception.
     */
    private Object bindOffMain() throws InterruptedException {
        Object[] out = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                out[0] = ServiceIdBinder.bindRemoteId(ctx);
            } catch (ServiceIdException e) {
                out[0] = e;
            }
        });
        thread.start();
        thread.join();
        return out[0];
    }

    @Test
    public void cachedIdProviderKeepsTheFirstAndroidId() {
        // The first provider stores "first" in the static cache, so a second provider ignores the
        // changed setting, while SettingsIdReader reads the setting directly and sees "second".
        CachedIdProvider.sCachedData = null;
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "first");
        assertEquals("first", new CachedIdProvider(ctx).readSettingValue());
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "second");
        assertEquals("first", new CachedIdProvider(ctx).readSettingValue());
        assertEquals("second", SettingsIdReader.forContext(ctx).readSettingValue());
    }
}
