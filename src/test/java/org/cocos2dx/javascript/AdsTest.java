/*
 * Drives TGCenterSDK's ad bridge through a launched AppActivity: BaseAd.serve decides what the
 * next ad load yields (a line item for a fill or an AdError for a failure), each Show call runs
 * load, show and close, and sent() returns the JS callbacks evaluated since the previous check.
 * Interstitial callbacks carry a state and an ecpm; reward callbacks also carry a vvid and a
 * network code.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taurusx.ads.core.api.ad.BaseAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.LineItem;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String I = "ADNativeBridage.ShowInsertADCallBack('";
    private static final String R = "ADNativeBridage.ShowRewardADCallBack('";
    private AppActivity activity;
    /**
     * Index into Game.js() of the first line not yet checked.
     */
    private int from;

    @Before
    public void setUp() {
        // The start-up loads find no fill, so the first Show finds no ad ready.
        BaseAd.serve(null, new AdError(0));
        activity = Game.start();
        // Starts after the launch lines, so InitComplete and start-up callbacks are not counted.
        from = Game.js().size();
    }

    /**
     * Own ecpm 2.5 and own vvid "vvOwn"; the secondary line item supplies the other values a case
     * may pick instead.
     */
    private static ILineItem item(Network network, SecondaryLineItem secondary) {
        return new LineItem("item", network, 2.5f, "vvOwn", secondary);
    }

    /** The JS sent since the last call. */
    private List<String> sent() {
        // Runs posted main-thread work first, then copies the tail, because the underlying list
        // keeps growing.
        Game.idle();
        List<String> js = Game.js();
        List<String> tail = new ArrayList<>(js.subList(from, js.size()));
        from = js.size();
        return tail;
    }

    @Test
    public void splashReportsEachStateAndFinishes() {
        // The first round has a fill and reports Loaded, Shown and Closed; the error served at the
        // end of that round leaves only FailedToLoad for the second, and both rounds end with the
        // splash finishing.
        BaseAd.serve(item(Network.SIGMOB, null), null);
        for (List<String> states : asList(asList("Loaded", "Shown", "Closed"), asList("FailedToLoad"))) {
            TGCenterSDK.ShowSplashAd();
            // ShowSplashAd only starts TGCenterSplashActivity; building it from that intent is
            // what runs the ad flow.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            TGCenterSplashActivity splash = Robolectric.buildActivity(TGCenterSplashActivity.class, intent).setup().get();
            List<String> js = sent();
            assertEquals(states.size(), js.size());
            for (int i = 0; i < js.size(); i++) {
                assertEquals("ADNativeBridage.ShowSplashADCallBack('" + states.get(i) + "')", js.get(i));
            }
            assertTrue(splash.isFinishing());
            BaseAd.serve(null, new AdError(0));
        }
    }

    @Test
    public void insertAdLoadsThenShowsAndSendsEcpmOnClose() {
        SecondaryLineItem secondary = new SecondaryLineItem(Network.SIGMOB, 7.5, "u", "vv");
        BaseAd.serve(item(Network.MOBRAIN, secondary), null);
        TGCenterSDK.ShowInsertAD("scene");
        // Loaded and Shown send 0; Closed sends the secondary's 7.5 for a MOBRAIN item but the
        // item's own 2.5 for a TAURUSXM item.
        assertEquals(asList(I + "Loaded','0')", I + "Shown','0')", I + "Closed','7.5')"), sent());
        BaseAd.serve(item(Network.TAURUSXM, secondary), null);
        TGCenterSDK.ShowInsertAD("scene");
        assertEquals(asList(I + "Loaded','0')", I + "Shown','0')", I + "Closed','2.5')"), sent());
    }

    @Test
    public void failedLoadSignsBlockedUserOnlyForNonZeroCode() {
        TGCenterSDK.ShowInsertAD("scene");
        // The start-up error has code 0, so only FailedToLoad is sent.
        assertEquals(asList(I + "FailedToLoad','0')"), sent());
        // A non-zero code adds SignnBlockUser with that code, for both interstitial and reward
        // loads.
        BaseAd.serve(null, new AdError(42));
        TGCenterSDK.ShowInsertAD("scene");
        assertEquals(asList(I + "FailedToLoad','0')", "ADNativeBridage.SignnBlockUser(42)"), sent());
        TGCenterSDK.ShowRewardAD("scene");
        assertEquals(asList(R + "FailedToLoad','0','0','0')", "ADNativeBridage.SignnBlockUser(42)"), sent());
    }

    @Test
    public void rewardAdSendsEachStateThenPreloadsSilently() {
        // Every callback carries the secondary's ecpm 8.0 and vvid "vvSec" with network code 1.
        BaseAd.serve(item(Network.TAURUSXM, new SecondaryLineItem(Network.MOBRAIN, 8.0, "u", "vvSec")), null);
        TGCenterSDK.ShowRewardAD("scene");
        String v = "','8.0','vvSec','1')";
        List<String> states = asList(R + "Shown" + v, R + "VideoStarted" + v, R + "VideoCompleted" + v,
                R + "Rewarded" + v, R + "Closed" + v);
        List<String> js = sent();
        assertEquals(R + "Loaded" + v, js.get(0));
        assertEquals(states, js.subList(1, js.size()));
        // The next video was loaded after Closed without a word to JS, so the next Show plays it at once.
        assertTrue(TGCenterSDK.mRewardedVideoAd.isReady());
        TGCenterSDK.ShowRewardAD("scene");
        // The second show sends no Loaded, since the ad preloaded after Closed was already ready.
        assertEquals(states, sent());
    }

    @Test
    public void rewardAdEcpmVvidAndNetworkFollowTheLineItemNetwork() {
        // A SIGMOB secondary item clears the listener after Rewarded: no Closed, no preload.
        ILineItem[] items = {
                item(Network.MOBRAIN, new SecondaryLineItem(Network.SIGMOB, 7.5, "u", "vvSec")),
                item(Network.TAURUSXM, new SecondaryLineItem(Network.SIGMOB, 7.5, "u", "vvSec")),
                item(Network.SIGMOB, new SecondaryLineItem(Network.MOBRAIN, 7.5, "u", "vvSec"))};
        // Traced per row: MOBRAIN with SIGMOB secondary sends 7.5 and vvOwn, TAURUSXM with SIGMOB
        // secondary sends 7.5 and vvSec, SIGMOB with MOBRAIN secondary sends its own 2.5 and
        // vvOwn; every row has SIGMOB on one side and sends code 3.
        String[] values = {"','7.5','vvOwn','3')", "','7.5','vvSec','3')", "','2.5','vvOwn','3')"};
        // Rows whose secondary is SIGMOB stop at Rewarded, as the comment above explains; the
        // SIGMOB-primary row runs on to Closed.
        String[] last = {"Rewarded", "Rewarded", "Closed"};
        for (int i = 0; i < items.length; i++) {
            BaseAd.serve(items[i], null);
            TGCenterSDK.ShowRewardAD("scene");
            List<String> js = sent();
            assertEquals(R + "Loaded" + values[i], js.get(0));
            assertEquals(R + last[i] + values[i], js.get(js.size() - 1));
        }
    }
}
