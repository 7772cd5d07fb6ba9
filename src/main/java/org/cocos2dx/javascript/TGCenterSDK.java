/*
 * Bridges a Cocos2d-x JavaScript game to native Android SDKs for analytics, anti-addiction checks,
 * privacy consent, runtime permissions and ads. Startup runs through the instance methods: init
 * stores the activity in the static m_pkActivity that most static methods use, then initPermission
 * walks privacy consent and the phone-state permission before initModooPlay initialises TGCenter,
 * the ads and the probe. Results that arrive later, such as ad events, block codes and real-name
 * outcomes, go back to the script side by building an ADNativeBridage call string and evaluating
 * it on the GL thread. The ad objects and the current scene id are static state shared by the show
 * methods and their listeners.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import sdk.analytics.api.TrackingHelper;
import privacy.policy.PrivacyCallback;
import privacy.policy.PrivacyPolicyManager;
import sdk.privacy.policy.dialog.permission.PermissionCallback;
import sdk.privacy.policy.dialog.permission.PermissionHelper;

import com.fodlab.probe.ProbeManager;
import com.satori.sdk.io.event.oaid.Util;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.AdListener;
import com.taurusx.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.tgcenter.unified.antiaddiction.api.AntiAddiction;
import com.tgcenter.unified.antiaddiction.api.agetip.AgeTipsListener;
import com.tgcenter.unified.antiaddiction.api.healthgametip.HealthGameTipsListener;
import com.tgcenter.unified.antiaddiction.api.realname.RealNameCallback;
import com.tgcenter.unified.antiaddiction.api.user.RealNameResult;
import com.tgcenter.unified.antiaddiction.api.user.User;
import com.tgcenter.unified.sdk.api.InitConfig;
import com.tgcenter.unified.sdk.api.PermissionUtil;
import com.tgcenter.unified.sdk.api.TGCenter;
import com.tgcenter.unified.sdk.h.UdeskHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

import we.studio.embed.EmbedSDK;

public class TGCenterSDK {
    /**
     * Set only by init; every method that touches the activity or posts to the GL or UI thread
     * dereferences it, so init must run before any of them.
     */
    public static AppActivity m_pkActivity = null;

    /**
     * Read once by initAD when the interstitial and rewarded ad objects are created; changing them
     * later has no effect on existing objects.
     */
    private String mInterstitialAdUnitId = "40d0a2ed-2028-4150-9522-ac53ff916fe3";
    private String mRewardedVideoAdUnitId = "9928f797-f61a-4e5d-a324-74cdd796a7bb";
    /**
     * Checked by requestPermissions; if any entry is not granted, the stored reject time decides
     * whether the permission dialog appears.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    public static SplashAd mSplashAd;
    /**
     * Created in initAD; the show methods and the listeners that show an ad once it loads all
     * reuse these same instances, so initAD must have run first.
     */
    public static InterstitialAd mInterstitialAd;
    public static RewardedVideoAd mRewardedVideoAd;
    private static final String TAG = "TGCenterSDK";
    public static final String Channle = "108109";

    private static FrameLayout splashFl;
    /**
     * Scene id from the latest ShowInsertAD or ShowRewardAD call; both ad kinds share it, and the
     * onAdLoaded listeners read it when they show an ad that finished loading after the request.
     */
    private static String sceneID;
    private static String sceneIndex;
    private static Handler mExitHandler;

    /**
     * Splash display is handed to a separate activity started from the game activity.
     */
    public static void ShowSplashAd() {
        m_pkActivity.startActivity(new Intent(m_pkActivity, TGCenterSplashActivity.class));
    }

    /**
     * Evaluation runs on the GL thread because the Cocos2d-x script engine is driven from there;
     * the state is quoted, so "Shown" gives ADNativeBridage.ShowSplashADCallBack('Shown').
     */
    public static void SplashAdCallBack(final ILineItem lineItem, final String state) {
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jscode = "ADNativeBridage.ShowSplashADCallBack('" + state + "')";
                Log.w(TAG, jscode);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    /**
     * Builds one JSON object from two comma-separated key:value lists and sends it as event Name;
     * string values stay strings and int values become numbers, so ("a:x", "n:5") gives
     * {"a":"x","n":5}. Each pair is split on ':' and only the first two parts are used, so "k:v:w"
     * stores v, while a pair with no ':' throws. A key repeated in either list overwrites the
     * earlier value.
     */
    public static void Track(String Name, String stringPairs, String intPairs) {
        Log.w(TAG, "Track: " + stringPairs + "   " + intPairs);
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty lists are skipped because splitting "" yields one empty element with no value
            // part.
            if (!stringPairs.equals("")) {
                String[] pairs = stringPairs.split(",");
                for (int i = 0; i < pairs.length; i++) {
                    String[] keyValue = pairs[i].split(":");
                    jsonObject.put(keyValue[0], keyValue[1]);
                }
            }
            if (!intPairs.equals("")) {
                String[] pairs = intPairs.split(",");
                for (int i = 0; i < pairs.length; i++) {
                    String[] keyValue = pairs[i].split(":");
                    // Values in intPairs are stored as ints, so "gold:30" gives {"gold":30}. A
                    // non-integer throws NumberFormatException, which the JSONException handler
                    // does not catch.
                    int value = Integer.parseInt(keyValue[1]);
                    jsonObject.put(keyValue[0], value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, sending whatever pairs were added before it.
        TrackingHelper.trackEvent(Name, jsonObject);
    }

    public static void EmbedEvent(String Name) {
        EmbedSDK.reportGameMatch(m_pkActivity);
    }

    public static void EmbedEventCustum(String Name, String stringPairs) {
        Log.w(TAG, "EmbedEventSuccess  " + Name + "," + stringPairs);
        Map<String, String> params = new HashMap<>();
        // Unlike Track, there is no empty check here. An empty string splits to one empty pair and
        // then throws, so stringPairs must hold at least one key:value pair.
        String[] pairs = stringPairs.split(",");
        for (int i = 0; i < pairs.length; i++) {
            String[] keyValue = pairs[i].split(":");
            params.put(keyValue[0], keyValue[1]);
        }
        EmbedSDK.reportCustomEvent(m_pkActivity, Name, params);
    }

    /**
     * The description joins a fixed prefix with the app version code, so version code 15 gives
     * "699AB15"; channelID is sent as the type.
     */
    public static void EmbedEventCustumSpreader(String Name, String channelID) {
        Log.w(TAG, "EmbedEventSuccess  " + Name + "," + channelID);
        Map<String, String> params = new HashMap<>();
        params.put("description", "699AB" + AppActivity.getAppVersionCode());
        params.put("type", channelID);
        EmbedSDK.reportCustomEvent(m_pkActivity, Name, params);
    }

    /**
     * Example: 2500 becomes 0.25 and 10000 becomes 1.0; dividing by 10000.0 keeps the fraction
     * that integer division would drop.
     */
    public static void EmbedEventSuccess(String Name, int value) {
        // value is reported in units of 1/10000
        double amount = value / 10000.0;
        Log.w(TAG, "EmbedEventSuccess  " + amount);
        EmbedSDK.reportWithDraw(m_pkActivity, Name, amount);
    }

    /**
     * A null OAID is turned into an empty string so the caller always receives a non-null String.
     */
    public static String GetOaid() {
        String OAID = Util.getOAID();
        Log.w(TAG, "GetOaid");
        Log.w(TAG, String.valueOf(OAID));
        if (OAID == null) {
            OAID = "";
        }
        return OAID;
    }

    /**
     * Reads the current user's real-name state synchronously and returns it as a code: 0 when no
     * flag is set, 1 success, 2 failure, 3 processing; the checks run in that order, so the first
     * true flag wins. The identity label and age are computed only for the log lines and do not
     * affect the result.
     */
    public static int GetUserInfo() {
        Log.d(TAG, "GetUserInfo onStart: ");
        User user = AntiAddiction.getInstance().getUser();
        String status = "初始状态";
        int code = 0;
        RealNameResult realNameResult = user.getRealNameResult();
        if (realNameResult.isSuccess()) {
            code = 1;
            status = "实名认证成功";
        } else if (realNameResult.isFail()) {
            code = 2;
            status = "实名认证失败";
        } else if (realNameResult.isProcessing()) {
            code = 3;
            status = "实名认证中...";
        }

        // Tourists keep the default label; a non-tourist who is neither child nor adult keeps it
        // too.
        String identity = "游客";
        if (!user.isTourist()) {
            if (user.isChild()) {
                identity = "未成年人";
            } else if (user.isAdult()) {
                identity = "成年人";
            }
        }
        int age = user.getAge();
        Log.d(TAG, "GetUserInfo finish: " + age);
        Log.d(TAG, "状态: " + status + "  身份：" + identity + "  Age: " + age);
        return code;
    }

    public static String GetSsid() {

        return TrackingHelper.fetchSsid();
    }

    public static void SetUserID(String userID) {
        TrackingHelper.setUserId(userID);
    }

    /**
     * The listener only logs opening, closing and open failure; nothing is reported to the script
     * side.
     */
    public static void ShowHealthNotice() {
        HealthGameTipsListener listener = new HealthGameTipsListener() {

            @Override
            public void onHealthGameTipsClose() {
                Log.d(TAG, "onHealthGameTipsClose");
            }

            @Override
            public void onHealthGameTipsOpen() {
                Log.d(TAG, "onHealthGameTipsOpen");
            }

            @Override
            public void onHealthGameTipsOpenFail(String errorMsg) {
                Log.d(TAG, "onHealthGameTipsOpenFail, error is : " + errorMsg);
            }
        };

        AntiAddiction.getInstance().showHealthGamePage(listener);
    }

    /**
     * Anchors the age-tips icon in the activity's content view (android.R.id.content) so it
     * overlays the game view; the listener events are only logged.
     */
    public static void ShowAllowAgeNotice() {
        ViewGroup group = m_pkActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        AgeTipsListener ageTipsListener = new AgeTipsListener() {
            @Override
            public void onAgeTipsOpen() {
                Log.d(TAG, "onAgeTipsOpen");
            }

            @Override
            public void onAgeTipsClose() {
                Log.d(TAG, "onAgeTipsClose");

            }

            @Override
            public void onIconShowSuccess() {
                Log.d(TAG, "onIconShowSuccess");
            }

            @Override
            public void onIconShowFail(String errorMsg) {
                Log.d(TAG, "onIconShowFail, error is : " + errorMsg);
            }

            @Override
            public void onIconClick() {
                Log.d(TAG, "onIconClick");
            }
        };
        AntiAddiction.getInstance().showAgeTipsIcon(group, ageTipsListener);

    }

    /**
     * Returns the splash-info text of the game compliance info.
     */
    public static String GetHealthGameTip() {
        return AntiAddiction.getInstance().getGameComplianceInfo().getSplashInfo();
    }

    /**
     * Returns the age-tips text of the game compliance info.
     */
    public static String GetGameComplianceInfo() {
        return AntiAddiction.getInstance().getGameComplianceInfo().getAgeTips();
    }

    /**
     * Starts the real-name flow asynchronously; the outcome reaches the script side later through
     * CheckRealNameCallBack using the same 0 to 3 codes as GetUserInfo, so a processing result
     * gives ADNativeBridage.CheckRealNameCallBack(3).
     */
    public static void ShowRealNameAuthen() {
        Log.d(TAG, "realName onStart: ");

        RealNameCallback callback = new RealNameCallback() {

            @Override
            public void onFinish(User user) {

                String status = "初始状态";
                int code = 0;
                RealNameResult realNameResult = user.getRealNameResult();
                if (realNameResult.isSuccess()) {
                    code = 1;
                    status = "实名认证成功";
                } else if (realNameResult.isFail()) {
                    code = 2;
                    status = "实名认证失败";
                } else if (realNameResult.isProcessing()) {
                    code = 3;
                    status = "实名认证中...";
                }

                String identity = "游客";
                if (!user.isTourist()) {
                    if (user.isChild()) {
                        identity = "未成年人";
                    } else if (user.isAdult()) {
                        identity = "成年人";
                    }
                }
                int age = user.getAge();


                Log.d(TAG, "realName onFinish: " + code);
                Log.d(TAG, "状态: " + status + "  身份：" + identity + "  Age: " + age);
                // Copied into a final local so the GL-thread Runnable can capture it.
                final int statusCode = code;
                m_pkActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jscode = "ADNativeBridage.CheckRealNameCallBack(" + statusCode + ")";
                        Log.w(TAG, jscode);
                        Cocos2dxJavascriptJavaBridge.evalString(jscode);
                    }
                });

            }
        };
        AntiAddiction.getInstance().realName(callback);
    }

    /**
     * Returns a fixed notice string; nothing in it is computed or read from state.
     */
    public static String getNatureNotice() {

        return "在游戏内，需要依次（完成上一阶段任务后方可开启下一阶段任务）满足各提现档位各阶段任务后方可进行一次对应档位的提现，各档位奖励互斥：" +
                " 1、元宝提现：元宝累满3000即可提现，1000元宝=0.1元，由于微信限制，一天最多提现10次，单笔提现金额最大5元。" +
                " 2、红包券提现：需要依次（完成上一阶段任务后方可开启下一阶段任务）满足各提现档位各阶段任务后方可进行一次（只限领取一次）对应档位的提现，" +
                "各档位奖励互斥，红包券提现，单笔提现最大金额200元：" +
                " A、1588元档位：" +
                "①阶段：提现金额达到1588元；" +
                "②阶段：需要完成一定次数的元宝提现，具体次数以提现界面为准；" +
                "③阶段：连续登录5天且每日完成元宝提现3次；" +
                "④阶段：任意一个自然日当天观看激励视频数量满50个；" +
                "⑤阶段：在本游戏中等级升至50级。" +
                " B、2588元档位：" +
                "①阶段：提现金额达到2588元；" +
                "②阶段：需要完成一定次数的元宝提现，具体次数以提现界面为准；" +
                "③阶段：连续登录7天且每日完成元宝提现4次；" +
                "④阶段：任意一个自然日当天观看激励视频数量满70个；" +
                "⑤阶段：在本游戏中等级升至50级。" +
                " C、3588元档位：" +
                "①阶段：提现金额达到3588元；" +
                "②阶段：需要完成一定次数的元宝提现，具体次数以提现界面为准；" +
                "③阶段：连续登录10天且每日完成元宝提现5次；" +
                "④阶段：任意一个自然日当天观看激励视频数量满100个；" +
                "⑤阶段：在本游戏中等级升至50级。";
    }

    /**
     * Clears the TGCenter cache before System.exit(0) ends the process, so the clearing must come
     * first; nothing after the exit call runs.
     */
    public static void Logout() {
        TGCenter.clearCache(m_pkActivity);
        System.exit(0);
    }

    /**
     * Must be called before anything else, since it sets the static activity the other methods
     * read.
     */
    public void init(AppActivity activity) {
        m_pkActivity = activity;
    }

    /**
     * The policy page is opened on the UI thread because it shows Android UI; a new manager is
     * built on each call.
     */
    public static void JumpToPrivacyPolicy() {
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyManager privacyPolicyManager = new PrivacyPolicyManager.Builder(m_pkActivity).build();
                privacyPolicyManager.openPrivacyPolicy();
            }
        });

    }

    public static void JumpToAgreeMent() {
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyManager privacyPolicyManager = new PrivacyPolicyManager.Builder(m_pkActivity).build();
                privacyPolicyManager.openUserAgreement();
            }
        });
    }

    /**
     * Posted to the UI thread because entering the help desk shows Android UI.
     */
    public static void ShowUdesk() {
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UdeskHelper.enterUdesk(m_pkActivity);
            }
        });
    }

    public static String getOpenUDID() {
        return OpenUDIDClient.getOpenUDID(m_pkActivity);
    }

    /**
     * Adds an empty wrap-content FrameLayout at the bottom of the content view on the UI thread,
     * as Android view changes require; each call adds another layout.
     */
    public static void ShowFeedList() {
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                FrameLayout feedListLay = new FrameLayout(m_pkActivity);
                m_pkActivity.addContentView(feedListLay, lp);
            }
        });
    }

    public static void CloseFeedList() {

    }

    /**
     * Runs the post-consent startup in a fixed order: TGCenter init with debug off and the fixed
     * channel, then ad creation and loading, then the InitComplete signal on the GL thread, then
     * the probe. It is reached from requestPermissions or from the permission callback, depending
     * on the permission state.
     */
    private void initModooPlay() {
        Log.w(TAG, "initModooPlay");
        TGCenter.init(m_pkActivity, InitConfig.newBuilder().setDebugMode(false).setChannel(Channle).build());
        initAD();
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "ADNativeBridage.InitComplete()");
                Cocos2dxJavascriptJavaBridge.evalString("ADNativeBridage.InitComplete()");
            }
        });

        initProbe();
    }

    /**
     * Creates both ad objects and starts loading at once so an ad may be ready before the first
     * show call. These first listeners handle only load failure: they detach themselves and, when
     * the error carries a nonzero block code, pass it to the script side through SignnBlockUser.
     */
    public void initAD() {
        mRewardedVideoAd = new RewardedVideoAd(m_pkActivity);
        mRewardedVideoAd.setAdUnitId(mRewardedVideoAdUnitId);
        mRewardedVideoAd.loadAd();

        mInterstitialAd = new InterstitialAd(m_pkActivity);
        mInterstitialAd.setAdUnitId(mInterstitialAdUnitId);
        mInterstitialAd.loadAd();
        // Replaced by the full interstitial listener the first time ShowInsertAD runs.
        mInterstitialAd.setADListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + error);

                mInterstitialAd.setADListener(null);
                int blockcode = error.getBlockedCode();
                if (blockcode != 0) {
                    SignnBlockUser(blockcode);
                }
            }
        });
        mRewardedVideoAd.setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + error);
                mRewardedVideoAd.setADListener(null);
                int blockcode = error.getBlockedCode();
                if (blockcode != 0) {
                    SignnBlockUser(blockcode);
                }
            }
        });
    }

    /**
     * Startup entry for consent: registers the callback for the permission dialog's result, then
     * goes straight to requestPermissions if privacy was already agreed, or shows the policy
     * dialog first.
     */
    public void initPermission() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> permissions) {
                // When any permission is refused, the current time in milliseconds is saved so
                // requestPermissions can hold off the next prompt for two days; startup continues
                // in both cases.
                if (!allGranted) {
                    long nowTime = new Date().getTime();
                    // Uses the same database and table names as requestPermissions, so both read
                    // and write the same rejectPermissionsTime entry.
                    Cocos2dxLocalStorage.init("jsb.sqlite", "data");
                    Cocos2dxLocalStorage.setItem("rejectPermissionsTime", "" + nowTime);
                }
                initModooPlay();
            }
        };
        PermissionHelper.setCallback(m_pkActivity, callback);
        boolean isAgreePrivacy = PrivacyPolicyManager.isUserAgreed(m_pkActivity);
        if (isAgreePrivacy) {
            requestPermissions();
        } else {
            showDefaultPolicyDialog();
        }
    }

    /**
     * The dialog is built on the UI thread; both agree and disagree are routed to
     * dealDialogAgreeResult.
     */
    private void showDefaultPolicyDialog() {
        m_pkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyManager privacyPolicyManager = new PrivacyPolicyManager.Builder(m_pkActivity)
                        .setListener(new PrivacyCallback() {
                            @Override
                            public void onAgree() {
                                dealDialogAgreeResult(true);
                            }

                            @Override
                            public void onDisagree() {
                                dealDialogAgreeResult(false);
                            }
                        })
                        .build();
                privacyPolicyManager.show2();
            }
        });
    }

    /**
     * Agreeing continues to the permission step; refusing shows a short notice and ends the
     * process.
     */
    private void dealDialogAgreeResult(boolean agree) {
        if (agree) {
            requestPermissions();
        } else {
            Toast.makeText(m_pkActivity, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
            // 先调提示, 后关闭应用
            System.exit(0);
        }


    }

    /**
     * With every listed permission already granted it starts the game at once. Otherwise it reads
     * the stored reject time: none stored shows the dialog, a time older than two days shows it
     * again, and anything newer skips the dialog and starts the game without the permission.
     */
    private void requestPermissions() {
        if (!PermissionUtil.checkSelfPermissions(m_pkActivity, PERMISSIONS)) {
            Log.d(TAG, "requestPermissions");
            Cocos2dxLocalStorage.init("jsb.sqlite", "data");
            String rejectTime = Cocos2dxLocalStorage.getItem("rejectPermissionsTime");
            if (rejectTime == null) {
                PermissionHelper.showPermissionDialog();//从未拒绝过，弹出
            } else {
                // Long.valueOf throws if the stored text is not a number; the permission callback
                // writes it as a millisecond count.
                long rejectedAt = Long.valueOf(rejectTime);
                long nowTime = new Date().getTime();
                // Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which fits in an int
                // before widening to long. Example: a refusal 50 hours ago gives 180,000,000 ms
                // elapsed, so the dialog shows again; one 47 hours ago gives 169,200,000 ms and
                // does not.
                long time = 1000 * 60 * 60 * 24 * 2;
                if (nowTime - rejectedAt > time) {
                    PermissionHelper.showPermissionDialog();//拒绝已超过2天，再次弹出
                } else {
                    initModooPlay();//2天内不弹，拉起游戏
                }
            }
        } else {
            Log.d(TAG, "has Permissions");
            initModooPlay();
        }
    }

    /**
     * Passes a failed load's nonzero block code to the script side on the GL thread, inserted as a
     * bare number rather than a quoted string.
     */
    public static void SignnBlockUser(final int blockcode) {
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String json = "ADNativeBridage.SignnBlockUser(" + blockcode + ")";
                Log.w(TAG, json);
                Cocos2dxJavascriptJavaBridge.evalString(json);
            }
        });
    }

    public void initProbe() {
        ProbeManager.getInstance().init(m_pkActivity);
    }

    /**
     * Sends an interstitial event as two quoted arguments, state and eCPM. With no line item the
     * eCPM is '0'. For the MOBRAIN network the eCPM comes from the secondary line item, staying 0
     * if there is none; otherwise it comes from the line item. Example: state Closed with eCPM
     * 12.5 gives ShowInsertADCallBack('Closed','12.5').
     */
    public static void InsertADCallBack(final ILineItem lineItem, final String state) {
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = "ADNativeBridage.ShowInsertADCallBack('" + state + "','0')";
                if (lineItem != null) {
                    float ecpmValue = 0;
                    if (lineItem.getNetwork() == Network.MOBRAIN) {
                        SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                        if (secondaryLineItem != null) {
                            ecpmValue = (float) secondaryLineItem.geteCPM();
                        }
                    } else {
                        ecpmValue = lineItem.getEcpm();
                    }
                    data = "ADNativeBridage.ShowInsertADCallBack('" + state + "','" + ecpmValue + "')";

                }
                Log.w(TAG, data);
                Cocos2dxJavascriptJavaBridge.evalString(data);
            }
        });
    }

    /**
     * Stores the scene id and installs a fresh listener, then shows at once if an ad is ready;
     * otherwise it starts a load, and the listener's onAdLoaded shows the ad when it arrives.
     */
    public static void ShowInsertAD(String sceneId) {
        sceneID = sceneId;
        initInterstitialAd();

        if (mInterstitialAd.isReady()) {
            mInterstitialAd.show(m_pkActivity, sceneID);
        } else {
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Replaces any earlier listener. Only onAdClosed passes its line item, so only the Closed
     * event carries a real eCPM and every other event reports '0'. The listener detaches itself
     * after a failed load or a close, so a later load does not show on its own until ShowInsertAD
     * installs it again.
     */
    public static void initInterstitialAd() {
        mInterstitialAd.setADListener(new AdListener() {
            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClicked: " + lineItem.getName());
                InsertADCallBack(null, "Clicked");
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdShown: " + lineItem.getName());
                InsertADCallBack(null, "Shown");
            }

            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdLoaded: " + lineItem.getName());
                InsertADCallBack(null, "Loaded");
                // Shows the ad that ShowInsertAD asked for, using the scene id stored at that
                // call.
                if (mInterstitialAd.isReady()) {
                    mInterstitialAd.show(m_pkActivity, sceneID);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + error);
                InsertADCallBack(null, "FailedToLoad");
                mInterstitialAd.setADListener(null);
                int blockcode = error.getBlockedCode();
                if (blockcode != 0) {
                    SignnBlockUser(blockcode);
                }
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClosed: " + lineItem.getName());
                InsertADCallBack(lineItem, "Closed");
                mInterstitialAd.setADListener(null);
            }
        });
    }

    /**
     * Sends a rewarded-ad event as four quoted values: state, eCPM, view id and network id. With
     * no line item the three values are all '0'. For MOBRAIN and TAURUSXM the eCPM and network id
     * come from the secondary line item, staying 0 when it is missing; the view id uses the
     * secondary line item only for TAURUSXM.
     */
    public static void ShowRewardADCallBack(final ILineItem lineItem, final RewardedVideoAd.RewardItem item, final String state) {
        m_pkActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = "ADNativeBridage.ShowRewardADCallBack('" + state + "','0','0','0')";
                if (lineItem != null) {
                    String VVId = "";
                    float ecpmValue = 0;
                    int netWorkID = 0;

                    if (lineItem.getNetwork() == Network.MOBRAIN || lineItem.getNetwork() == Network.TAURUSXM) {
                        SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                        if (secondaryLineItem != null) {
                            ecpmValue = (float) secondaryLineItem.geteCPM();
                        }
                    } else {
                        ecpmValue = lineItem.getEcpm();
                    }
                    if (lineItem.getNetwork() == Network.MOBRAIN || lineItem.getNetwork() == Network.TAURUSXM) {
                        SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                        if (secondaryLineItem != null) {
                            netWorkID = secondaryLineItem.getNetwork().getNetworkId();
                        }
                    } else {
                        netWorkID = lineItem.getNetwork().getNetworkId();
                    }
                    if (lineItem.getNetwork() == Network.TAURUSXM) {
                        SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                        if (secondaryLineItem != null) {
                            VVId = secondaryLineItem.getRwvvId();
                        } else {
                            VVId = "";
                        }
                    } else {
                        VVId = lineItem.getRWVVID();
                    }
                    // Example: state Rewarded, eCPM 8.0, view id abc and network id 7 give
                    // ShowRewardADCallBack('Rewarded','8.0','abc','7'); a null view id is
                    // concatenated as the text null.
                    data = "ADNativeBridage.ShowRewardADCallBack('" + state + "','" + ecpmValue + "','" + VVId + "','" + netWorkID + "')";
                    Log.w("TaurusXAdsECPMLog", "Taurusx getEcpm: " + ecpmValue);
                    Log.w("TaurusXAdsECPMLog", "Taurusx getNetWork: " + netWorkID);
                    Log.w("TaurusXAdsECPMLog", "Taurusx getVVID: " + VVId);

                }
                Log.w(TAG, data);
                Cocos2dxJavascriptJavaBridge.evalString(data);
            }
        });
    }

    /**
     * Shares sceneID with ShowInsertAD, so the latest show call of either kind sets the scene used
     * by the next show that follows a load.
     */
    public static void ShowRewardAD(String sceneId) {
        sceneID = sceneId;
        initRewardedVideoAd();
        if (mRewardedVideoAd.isReady()) {
            mRewardedVideoAd.show(m_pkActivity, sceneID);
        } else {
            mRewardedVideoAd.loadAd();
        }
    }

    /**
     * Replaces the rewarded listener; every event is forwarded with its line item except load
     * failure, which has none.
     */
    public static void initRewardedVideoAd() {
        mRewardedVideoAd.setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClicked: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "Clicked");
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdShown: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "Shown");
            }

            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdLoaded: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "Loaded");
                if (mRewardedVideoAd.isReady()) {
                    mRewardedVideoAd.show(m_pkActivity, sceneID);
                }
            }

            @Override
            public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
                LogUtil.d(TAG, "onRewarded: " + lineItem.getName() + ", rewardItem: " + rewardItem);
                ShowRewardADCallBack(lineItem, rewardItem, "Rewarded");
                // When the secondary line item's network is SIGMOB, the listener is cleared here
                // on reward, and likewise on reward failure, rather than in onAdClosed.
                SecondaryLineItem secondaryLineItem = lineItem
                        .getSecondaryLineItem();
                if (secondaryLineItem != null) {
                    if (secondaryLineItem.getNetwork() == Network.SIGMOB) {
                        mRewardedVideoAd.setADListener(null);
                    }
                }
            }

            @Override
            public void onVideoStarted(ILineItem lineItem) {
                LogUtil.d(TAG, "onVideoStarted: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "VideoStarted");
            }

            @Override
            public void onVideoCompleted(ILineItem lineItem) {
                LogUtil.d(TAG, "onVideoCompleted: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "VideoCompleted");
            }

            @Override
            public void onRewardFailed(ILineItem lineItem) {
                LogUtil.e(TAG, "onRewardFailed: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "RewardFailed");
                SecondaryLineItem secondaryLineItem = lineItem
                        .getSecondaryLineItem();
                if (secondaryLineItem != null) {
                    if (secondaryLineItem.getNetwork() == Network.SIGMOB) {
                        mRewardedVideoAd.setADListener(null);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + error);
                ShowRewardADCallBack(null, null, "FailedToLoad");
                // Detaching on failure means a later load will not show on its own until
                // ShowRewardAD installs a listener again.
                mRewardedVideoAd.setADListener(null);
                int blockcode = error.getBlockedCode();
                if (blockcode != 0) {
                    SignnBlockUser(blockcode);
                }

            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClosed: " + lineItem.getName());
                ShowRewardADCallBack(lineItem, null, "Closed");
                SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                // The listener is cleared before the reload for every network except a SIGMOB
                // secondary, whose clearing is left to onRewarded and onRewardFailed; with no
                // listener attached, the reload finishes without showing.
                if (secondaryLineItem != null && secondaryLineItem.getNetwork() == Network.SIGMOB) {
                } else {
                    mRewardedVideoAd.setADListener(null);
                }
                // Preloads the next rewarded ad right after a close so a later ShowRewardAD can
                // find it ready and show it at once.
                mRewardedVideoAd.loadAd();
            }
        });
    }
}
