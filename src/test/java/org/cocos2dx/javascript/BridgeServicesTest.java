/*
 * Covers TGCenterSDK's calls other than ads after Game.start(): event tracking, embedded reports,
 * device ids, real-name and compliance data from AntiAddiction, the help desk, feed views and
 * privacy page jumps. Most cases read the last line a service logged under its tag; view cases
 * inspect the activity's content group, where the bridge adds its views.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nefarian.privacy.policy.WebActivity;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;
import com.tgcenter.unified.antiaddiction.api.GameComplianceInfo;
import com.tgcenter.unified.antiaddiction.api.user.RealNameResult;
import com.tgcenter.unified.antiaddiction.api.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import sdk.privacy.policy.core.data.PageType;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

    private ViewGroup content;

    @Before
    public void setUp() {
        // The activity's android.R.id.content group, whose children are the views the bridge
        // attaches.
        content = Game.start().findViewById(android.R.id.content);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    // The same insertion order as TGCenterSDK's HashMap gives the same printed order.
    private static String map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // A repeated key replaces its value but keeps its slot, so map("mode", "b", "lv", "5")
            // prints like the parse of "mode:a,lv:5,mode:b".
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map.toString();
    }

    @Test
    public void trackParsesTextAndIntPairsKeepsLastOfRepeatedKeySkipsEmptyStrings() {
        TGCenterSDK.SetUserID("u7");
        // Text pairs keep quoted string values and int pairs give bare numbers, so "gold:30"
        // becomes 30 while "lv:5" stays "5"; the last "mode" wins.
        TGCenterSDK.Track("lv", "mode:a,lv:5,mode:b", "gold:30");
        assertEquals("trackEvent: lv {\"mode\":\"b\",\"lv\":\"5\",\"gold\":30} user=u7", lastLog("TrackingHelper"));
        // Empty pair strings add nothing and give {}.
        TGCenterSDK.Track("start", "", "");
        assertEquals("trackEvent: start {} user=u7", lastLog("TrackingHelper"));
        assertFalse(TGCenterSDK.GetSsid().isEmpty());
    }

    @Test
    public void embedEventsReachEmbedSdkAndEmptyCustomDataThrows() {
        TGCenterSDK.EmbedEvent("match");
        // The match report logs the simple name of the activity it was given.
        assertEquals("reportGameMatch: AppActivity", lastLog("EmbedSDK"));
        TGCenterSDK.EmbedEventCustum("lv", "mode:a,lv:5,mode:b");
        assertEquals("reportCustomEvent: lv " + map("mode", "b", "lv", "5"), lastLog("EmbedSDK"));
        // Unlike Track, an empty custom string throws instead of giving an empty map.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> TGCenterSDK.EmbedEventCustum("lv", ""));
        TGCenterSDK.EmbedEventCustumSpreader("spread", "ch9");
        // The spreader event sends a fixed description and the channel as its type.
        assertEquals("reportCustomEvent: spread " + map("description", "699AB1", "type", "ch9"), lastLog("EmbedSDK"));
        TGCenterSDK.EmbedEventSuccess("cash", 15000);
        // The amount is scaled down by 10000: 15000 is reported as 1.5.
        assertEquals("reportWithDraw: cash 1.5", lastLog("EmbedSDK"));
    }

    @Test
    public void oaidIsEmptyWithoutOneAndOpenUdidIsKept() {
        assertEquals("", TGCenterSDK.GetOaid());
        String id = TGCenterSDK.getOpenUDID();
        assertFalse(id.isEmpty());
        // A second call returns the same OpenUDID.
        assertEquals(id, TGCenterSDK.getOpenUDID());
    }

    @Test
    public void realNameResultsGiveCodesZeroToThreeAndReachJs() {
        RealNameResult[] results = {RealNameResult.NONE, RealNameResult.SUCCESS, RealNameResult.FAIL, RealNameResult.PROCESSING};
        // The array order fixes the expected code: NONE 0, SUCCESS 1, FAIL 2, PROCESSING 3.
        for (int code = 0; code < 4; code++) {
            AntiAddiction.getInstance().setUser(new User(results[code], false, 20));
            assertEquals(code, TGCenterSDK.GetUserInfo());
        }
        AntiAddiction.getInstance().setUser(new User(RealNameResult.FAIL, false, 15));
        TGCenterSDK.ShowRealNameAuthen();
        // The callback is posted to the main looper, so it appears in the JS list only after
        // idling; a FAIL result sends 2.
        Game.idle();
        assertTrue(Game.js().contains("ADNativeBridage.CheckRealNameCallBack(2)"));
    }

    @Test
    public void complianceTextsHealthPageAndAgeTipsIcon() {
        AntiAddiction.getInstance().setGameComplianceInfo(new GameComplianceInfo("play healthy", "12+"));
        assertEquals("play healthy", TGCenterSDK.GetHealthGameTip());
        assertEquals("12+", TGCenterSDK.GetGameComplianceInfo());
        TGCenterSDK.ShowHealthNotice();
        assertEquals("onHealthGameTipsOpen", lastLog("TGCenterSDK"));
        TGCenterSDK.ShowAllowAgeNotice();
        assertEquals("onIconShowSuccess", lastLog("TGCenterSDK"));
        // The age-tips icon is the newest child of content and carries the age text as its content
        // description.
        assertEquals("12+", content.getChildAt(content.getChildCount() - 1).getContentDescription());
    }

    @Test
    public void udeskFeedListAndNatureNotice() throws Exception {
        TGCenterSDK.ShowUdesk();
        assertEquals("enterUdesk: AppActivity", lastLog("UdeskHelper"));
        int views = content.getChildCount();
        TGCenterSDK.ShowFeedList();
        // The first feed view lands at the index that was the child count before the call,
        // anchored at the bottom.
        FrameLayout feed = (FrameLayout) content.getChildAt(views);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) feed.getLayoutParams()).gravity);
        FutureTask<Void> fromGlThread = new FutureTask<>(TGCenterSDK::ShowFeedList, null); // as the JS bridge calls it
        new Thread(fromGlThread).start();
        // get() waits for the call on the other thread to return; the view appears only after the
        // main looper idles, so that call posts its work to the main thread.
        fromGlThread.get();
        Game.idle();
        // The second feed view follows the first at the next index.
        assertTrue(content.getChildAt(views + 1) instanceof FrameLayout);
        assertTrue(TGCenterSDK.getNatureNotice().contains("3588元档位"));
    }

    @Test
    public void jumpsOpenThePrivacyPagesInWebActivity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TGCenterSDK.JumpToPrivacyPolicy();
        Intent page = app.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page to open travels as the PageType ordinal in the "tag" extra; -1 would mean no
        // extra.
        assertEquals(PageType.PRIVACY_POLICY.ordinal(), page.getIntExtra("tag", -1));
        TGCenterSDK.JumpToAgreeMent();
        assertEquals(PageType.USER_AGREEMENT.ordinal(), app.getNextStartedActivity().getIntExtra("tag", -1));
    }
}
