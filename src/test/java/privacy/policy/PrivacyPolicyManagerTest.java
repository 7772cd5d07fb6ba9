/*
 * Tests PrivacyPolicyManager against a local ConfigServer: each test writes CONFIG to a temp file,
 * serves it on a free port and points privacy.config.host at it, and tearDown undoes both. build()
 * waits until the manager's background config fetch has released its lock, so saved values can be
 * checked at once; fetchConfig and the device id fetch are instead polled with await().
 */
package privacy.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nefarian.privacy.policy.WebActivity;

import org.cocos2dx.javascript.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import sdk.privacy.policy.core.data.DeviceIdStore;
import sdk.privacy.policy.core.util.SharedPrefHelper;
import sdk.privacy.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyManagerTest {
    /**
     * Privacy UpdateTime 100, agreement UpdateTime 200 and the two page URLs are the values the
     * tests later find saved or opened.
     */
    private static final String CONFIG = "{\"data\":{\"is_offline\":true,\"Privacy\":{\"PrivacyPolicy\":\"https://p.example/policy\","
            + "\"UpdateTime\":100},\"Agreements\":{\"UpdateTime\":200,\"user_agreement_url\":\"https://p.example/agreement\"}}}";
    /**
     * A started Activity, so the WebActivity intents it launches can be read back through its
     * shadow.
     */
    private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
    private File file;
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        file = File.createTempFile("config", ".json");
        Files.writeString(file.toPath(), CONFIG);
        server = ConfigServer.start(0, file);
        System.setProperty("privacy.config.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("privacy.config.host");
    }

    private PrivacyPolicyManager build(PrivacyCallback callback) throws Exception {
        PrivacyPolicyManager manager = new PrivacyPolicyManager.Builder(ctx).setListener(callback).build();
        Semaphore lock = PrivacyPolicyManager.getConfigLock(manager);
        // acquire blocks until the config fetch started by build releases the lock; releasing
        // right away leaves it free for later calls.
        lock.acquire();
        lock.release();
        return manager;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, and returns quietly on
        // timeout so the following assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private String page() {
        // Builds the WebActivity from the last started intent and returns the URL its WebView, the
        // first child of content, loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(ctx).getNextStartedActivity()).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void buildFetchesConfigOnlyOnlineAndUnsaved() throws Exception {
        PrivacyPolicyManager.setOffline(false);
        SharedPrefHelper.setPrivacyUpdateTime(ctx, 50);
        build(null);
        assertEquals(CONFIG, SharedPrefHelper.getPrivacyConfig(ctx));
        // is_offline in the fetched config overrides the false set before the fetch.
        assertTrue(PrivacyPolicyManager.isOffline());
        assertEquals(50, SharedPrefHelper.getPrivacyUpdateTime(ctx)); // seeded only while 0
        // The agreement time was still 0, so it takes 200 from the config.
        assertEquals(200, SharedPrefHelper.getAgreementUpdateTime(ctx));

        // Replacing the served file shows whether another request is made: the saved config stays.
        Files.writeString(file.toPath(), "{}");
        build(null); // saved config: no request
        assertEquals(CONFIG, SharedPrefHelper.getPrivacyConfig(ctx));

        PrivacyPolicyManager.clearPrivacyData(ctx);
        // With no active network, build makes no request and the config stays empty after
        // clearPrivacyData.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        build(null); // no network: no request
        assertEquals("", SharedPrefHelper.getPrivacyConfig(ctx));
    }

    @Test
    public void updateCheckRevokesOnChangedNonZeroTime() throws Exception {
        build(null);
        SharedPrefHelper.setUserAgreed(ctx, true);
        PrivacyPolicyManager.checkUpdateTime(CONFIG, ctx); // same times
        // Missing times count as 0, which never revokes the agreement.
        PrivacyPolicyManager.checkUpdateTime("{\"data\":{}}", ctx); // 0 times
        assertTrue(PrivacyPolicyManager.isUserAgreed(ctx));

        // "100" occurs only as the privacy UpdateTime, so this changes only that time, to 300.
        String changed = CONFIG.replace("100", "300");
        Files.writeString(file.toPath(), changed);
        // fetchConfig runs in the background; the agreement is checked only once the changed
        // config has been saved.
        PrivacyPolicyManager.fetchConfig(ctx, "tgcenter-game");
        await(() -> changed.equals(SharedPrefHelper.getPrivacyConfig(ctx))); // its last write
        assertFalse(PrivacyPolicyManager.isUserAgreed(ctx));
        assertEquals(300, SharedPrefHelper.getPrivacyUpdateTime(ctx));
        assertEquals(changed, SharedPrefHelper.getPrivacyConfig(ctx));

        SharedPrefHelper.setUserAgreed(ctx, true);
        // applyConfig works synchronously; the new agreement time 400 alone revokes the agreement.
        PrivacyPolicyManager.applyConfig(changed.replace("200", "400"), ctx);
        assertFalse(PrivacyPolicyManager.isUserAgreed(ctx));
        assertEquals(400, SharedPrefHelper.getAgreementUpdateTime(ctx));
    }

    @Test
    public void dialogButtonsLinksAndFirstTimeId() throws Exception {
        final List<String> calls = new ArrayList<>();
        PrivacyPolicyManager manager = build(new PrivacyCallback() {
            @Override
            public void onAgree() {
                calls.add("agree");
            }

            @Override
            public void onDisagree() {
                calls.add("disagree");
            }
        });
        manager.show2();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed with back or outside taps.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.privacy_dialog_policy).performClick();
        assertEquals("https://p.example/policy", page());
        dialog.findViewById(R.id.privacy_dialog_agreement).performClick();
        assertEquals("https://p.example/agreement", page());

        // Disagree shows a toast and keeps the dialog open without storing agreement, but the
        // listener still hears it.
        dialog.findViewById(R.id.privacy_dialog_disagree).performClick();
        assertEquals("您需要阅读并同意后才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(PrivacyPolicyManager.isUserAgreed(ctx));
        dialog.findViewById(R.id.privacy_dialog_agree).performClick();
        assertTrue(PrivacyPolicyManager.isUserAgreed(ctx));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("disagree", "agree"), calls);

        // Agreeing starts a background device id fetch; await waits until the store holds an id.
        DeviceIdStore store = DeviceIdStore.getStore(ctx);
        await(() -> !store.getDeviceId().isEmpty());
        String id = store.getDeviceId();
        assertFalse(id.isEmpty());
        manager.show2(); // an id is stored: no second fetch
        // Gives any stray second fetch time to overwrite the stored id before comparing.
        Thread.sleep(300);
        assertEquals(id, store.getDeviceId());

        // Clearing revokes the agreement and empties the saved config.
        PrivacyPolicyManager.clearPrivacyData(ctx);
        assertFalse(PrivacyPolicyManager.isUserAgreed(ctx));
        assertEquals("", SharedPrefHelper.getPrivacyConfig(ctx));
    }
}
