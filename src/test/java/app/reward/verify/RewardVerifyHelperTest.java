/*
 * Exercises RewardVerifyHelper against a LocalServer: each case initialises the SDK core with a
 * Global holding the server URL and an S2S switch config, calls verifyReward or
 * requestVerifyToken, and waits for the asynchronous callback. Outcomes are read from the callback
 * value, the paths and bodies the server recorded, and the last line logged under the
 * RewardVerifyHelper tag.
 */
package app.reward.verify;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.ads.config.AppIdProvider;
import app.ads.model.RewardedAdInfo;
import app.ads.model.S2sSwitchConfig;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;
import com.taurusx.ads.core.internal.adconfig.model.Global;
import com.taurusx.ads.core.internal.adcore.SdkCore;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testutil.LocalServer;

/**
 * The hidden cipher name leaves the encrypted body (with the RewardRecorder parameters) null, so it is sent empty,
 * and no answer's data ever decrypts: the status and retry branches never run.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVerifyHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Re-initialises the SDK before each call, so consecutive calls may switch URL or switch
     * state.
     */
    private Object verify(String url, boolean disabled, Network network, SecondaryLineItem secondary) throws Exception {
        setUp(url, disabled);
        return verify(network, secondary);
    }

    private Object verify(Network network, SecondaryLineItem secondary) throws Exception {
        // Capacity one holds the single callback value; poll returns null after ten seconds, so a
        // callback that never fires shows up as a null mismatch instead of hanging the run.
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        RewardVerifyHelper.verifyReward(context, new RewardedAdInfo(network, "li", "unit", "vv"), secondary,
                status -> result.add(status));
        return result.poll(10, TimeUnit.SECONDS);
    }

    /**
     * The switch config carries a disabled flag and the networks that need a server check; in
     * these cases SIGMOB is checked and TAURUSXM is not.
     */
    private void setUp(String url, boolean disabled) {
        ((SdkCore) TaurusXAds.getDefault()).init("app", new Global(url, new S2sSwitchConfig(disabled, List.of("3"))));
    }

    /**
     * Gives the newest message under the tag and throws if nothing was logged.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RewardVerifyHelper");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void verifyRewardSkipsTheCheckWhenSwitchOffOrNetworkUnlisted() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // With the switch disabled the reward is accepted without a request.
            assertEquals(true, verify(server.url(), true, Network.SIGMOB, null));
            assertEquals(true, verify(server.url(), false, Network.TAURUSXM, null));
            // MOBRAIN is checked by its secondary line item's network
            assertEquals(true, verify(server.url(), false, Network.MOBRAIN,
                    new SecondaryLineItem(Network.TAURUSXM, 1.5, "unit", "vv")));
            // None of the three calls reached the server.
            assertEquals(0, server.paths.size());
        }
    }

    @Test
    public void verifyRewardOfListedNetworkPostsAndEachAnswerThatRunsEndsInFalse() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The server's default empty answer ends in false and the "result is empty" log.
            assertEquals(false, verify(server.url(), false, Network.SIGMOB, null));
            assertEquals("onSuccess but result is empty", lastLog());
            assertEquals("/v3/reward_video", server.paths.get(0));
            // The posted body has zero bytes, as described above.
            assertEquals(0, server.bodies.get(0).length);
            server.answer = "{\"code\":500}".getBytes();
            // A MOBRAIN item whose secondary line item is SIGMOB is checked like SIGMOB and posts
            // too.
            assertEquals(false, verify(server.url(), false, Network.MOBRAIN,
                    new SecondaryLineItem(Network.SIGMOB, 1.5, "unit", "vv")));
            assertEquals("onSuccess code is: 500", lastLog());
            server.answer = "{\"code\":200,\"data\":\"AAAA\"}".getBytes();
            // Code 200 with data that does not decrypt ends in the "decodedData is empty" branch.
            assertEquals(false, verify(server.url(), false, Network.SIGMOB, null));
            assertEquals("onSuccess decodedData is empty", lastLog());
            server.answer = "not json".getBytes();
            assertEquals(false, verify(server.url(), false, Network.SIGMOB, null));
            // A non-2xx status is reported through onFail with that status.
            server.status = 404;
            assertEquals(false, verify(server.url(), false, Network.SIGMOB, null));
            assertEquals("onFail: 404", lastLog());
        }
        // failed connection: nothing listens on the closed server's port
        LocalServer closed = new LocalServer();
        closed.close();
        assertEquals(false, verify(closed.url(), false, Network.SIGMOB, null));
        assertEquals("onFail: -1", lastLog());
    }

    @Test
    public void verifyRewardEndsInFalseWithoutSwitchConfigOrSecondaryNetwork() throws Exception {
        ((SdkCore) TaurusXAds.getDefault()).init("app", new Global("unused", null));
        assertEquals(false, verify(Network.SIGMOB, null));
        // A secondary line item with a null network also gives false; the URL is never contacted.
        assertEquals(false, verify("unused", false, Network.MOBRAIN, new SecondaryLineItem(null, 1.5, "unit", "vv")));
    }

    @Test
    public void requestVerifyTokenPostsAndGivesEmptyTokenWhenTheAnswerHasNone() throws Exception {
        try (LocalServer server = new LocalServer()) {
            setUp(server.url(), false);
            BlockingQueue<String> tokens = new ArrayBlockingQueue<>(1);
            // The callback receives the placement id and the token; an answer with no token yields
            // an empty token, so the joined string is "placement:".
            RewardVerifyHelper.requestVerifyToken(context, new RewardedAdInfo(Network.SIGMOB, "li", "unit", "vv"),
                    null, "placement", null, (placementId, token) -> tokens.add(placementId + ":" + token));
            assertEquals("placement:", tokens.poll(10, TimeUnit.SECONDS));
            assertEquals("/v3/ska/source", server.paths.get(0));
        }
    }

    @Test
    public void appIdIsTheShippedIdAndANullContextIsNotCached() {
        // Clearing the static id forces a fresh read; a null context returns "" without caching
        // it, so the next call with a real context still reads the id shipped with the app.
        AppIdProvider.appId = null;
        assertEquals("", AppIdProvider.getAppId(null));
        assertEquals("tgcenter-game", AppIdProvider.getAppId(context));
    }
}
