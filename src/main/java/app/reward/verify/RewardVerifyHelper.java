/*
 * Runs two encrypted server round trips for rewarded ads: a reward check whose outcome goes to a
 * RewardCallback, and a token request whose result goes to a TokenCallback. Each one starts by
 * asking SdkCore for its Global config asynchronously; a listener then builds a JSON body, passes
 * it through RewardRecorder.putParams, gzips it, AES-encrypts it with a key pair from ConfigStore
 * and posts it through HttpClient. A response is only accepted when it has code 200 and a data
 * field that decrypts with the app id into JSON. When the reward check gets a false status it
 * retries after one second on the main looper, counting attempts in a static counter that every
 * check in the process shares.
 */
package app.reward.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ads.RewardRecorder;
import app.ads.model.RewardedAdInfo;
import app.ads.model.S2sSwitchConfig;
import app.ads.net.HttpClient;
import app.device.AesCrypto;
import app.device.ConfigStore;
import app.device.GzipUtil;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;
import com.taurusx.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.taurusx.ads.core.api.utils.LogUtil;
import com.taurusx.ads.core.internal.adconfig.model.Global;
import com.taurusx.ads.core.internal.adcore.SdkCore;
import com.taurusx.ads.core.internal.rewardverify.FileProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVerifyHelper {

    private static final String TAG = "RewardVerifyHelper";

    /**
     * Receives true when the reward should be granted, which also covers the cases where no server
     * check applies, and false on any failure.
     */
    public interface RewardCallback {
        void onResult(boolean status);
    }

    /**
     * Receives the placement id with the token, or with "" when any step fails.
     */
    public interface TokenCallback {
        void onToken(String placementId, String token);
    }

    /**
     * Shared by all reward checks; it is reset to 0 after a true status or after the retries run
     * out.
     */
    public static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the new value.
     */
    public static int setRetryCount(int retryCount) {
        return RewardVerifyHelper.retryCount = retryCount;
    }

    public static int incrementRetryCount() {
        // Post-increment: returns the value from before the increment.
        return retryCount++;
    }

    /**
     * Returns at once; the callback is called later from S2sGlobalListener or its response
     * listener, possibly on another thread.
     */
    public static void verifyReward(Context context, RewardedAdInfo rewardedAdInfo, SecondaryLineItem secondaryLineItem,
                                    @NonNull RewardCallback callback) {
        SdkCore sdkCore = (SdkCore) TaurusXAds.getDefault();
        sdkCore.getGlobal(new S2sGlobalListener(rewardedAdInfo, secondaryLineItem, context, callback));
    }

    public static void requestVerifyToken(Context context, RewardedAdInfo rewardedAdInfo, SecondaryLineItem secondaryLineItem,
                                          String placementId, AdContentInfo.InteractionType interactionType,
                                          @NonNull TokenCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (rewardedAdInfo != null) {
                // Ad-side fields are added only when rewardedAdInfo is present; getNetwork() must
                // not return null here.
                jsonObject.put("", rewardedAdInfo.getNetwork().getNetworkId());
                jsonObject.put("", rewardedAdInfo.getLineItemId());
                jsonObject.put("nwad", rewardedAdInfo.getNetworkAdUnitId());
            }

            if (secondaryLineItem != null) {
                // The secondary line item's eCPM, network and ad unit are added in their own keys,
                // and its network id only when it has a network.
                jsonObject.put("mobrain_ecpm", secondaryLineItem.geteCPM());
                Network network = secondaryLineItem.getNetwork();
                if (null != network) {
                    jsonObject.put("mobrain_nw", network.getNetworkId());
                }
                jsonObject.put("mobrain_nwad", secondaryLineItem.getAdUnitId());
            }

            // A null interaction type is sent as the UNKNOWN id.
            jsonObject.put("", interactionType != null ? interactionType.getId() : AdContentInfo.InteractionType.UNKNOWN.getId());
            jsonObject.put("ref", FileProvider.a());

            // The body is passed to RewardRecorder.putParams before it is serialized, so anything
            // it adds is compressed and encrypted too.
            RewardRecorder.putParams(context, jsonObject);

            log("body: " + jsonObject);
            Map<String, String> head = new HashMap<>();
            head.put("Accept-Encoding", "gzip");
            head.put("", "");
            // Compression comes before encryption, so the receiver has to decrypt and then gunzip;
            // this request uses ConfigStore keys 7 and 8.
            byte[] body = AesCrypto.encryptAes(
                    GzipUtil.gzipBytes(jsonObject.toString(), "UTF-8"),
                    ConfigStore.getKeyKey7(context), ConfigStore.getKeyKey8(context));
            SdkCore sdkCore = (SdkCore) TaurusXAds.getDefault();
            sdkCore.getGlobal(new SourceUrlListener(head, body, callback, placementId));
        } catch (Exception | Error e) {
            e.printStackTrace();
            callback.onToken(placementId, "");
        }

    }

    /**
     * Holds one reward check's inputs and callback; once the Global config arrives it decides
     * whether a server check is needed and, if it is, sends it and retries as needed.
     */
    private static class S2sGlobalListener implements SdkCore.GetGlobalListener {
        private final RewardedAdInfo rewardedAdInfo;
        private final SecondaryLineItem secondaryLineItem;
        private final Context context;
        private final RewardCallback callback;

        public S2sGlobalListener(RewardedAdInfo rewardedAdInfo, SecondaryLineItem secondaryLineItem,
                                 Context context, RewardCallback callback) {
            this.rewardedAdInfo = rewardedAdInfo;
            this.secondaryLineItem = secondaryLineItem;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onGlobal(Object obj) {
            try {
                Global global = (Global) obj;
                S2sSwitchConfig s2sSwitch = global.o();

                // Check if the S2S switch is enabled
                if (!s2sSwitch.isDisabled()) {
                    int networkId; // 当前的NetworkId
                    // For MOBRAIN ads the secondary line item's network decides; with no secondary
                    // item the main network id is used.
                    if (rewardedAdInfo.getNetwork() == Network.MOBRAIN && secondaryLineItem != null) {
                        networkId = secondaryLineItem.getNetwork().getNetworkId();
                    } else {
                        networkId = rewardedAdInfo.getNetwork().getNetworkId();
                    }
                    LogUtil.d(TAG, "NetWorks: " + s2sSwitch.getNetworks() + ", NetworkId: " + networkId + "" + rewardedAdInfo.getRWVVID());
                    // Check if the current network needs S2S check
                    if (s2sSwitch.getNetworks().contains(String.valueOf(networkId))) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("", networkId);
                        jsonObject.put("", rewardedAdInfo.getRWVVID());

                        RewardRecorder.putParams(context, jsonObject);

                        logEvent("body: " + jsonObject);

                        Map<String, String> head = new HashMap<>();
                        head.put("Accept-Encoding", "gzip");
                        head.put("", "");
                        // Same body pipeline as the token request, but with ConfigStore keys 3 and
                        // 4.
                        byte[] body = AesCrypto.encryptAes(
                                GzipUtil.gzipBytes(jsonObject.toString(), "UTF-8"),
                                ConfigStore.getKeyKey3(context), ConfigStore.getKeyKey4(context));
                        // The request URL is the text from global.h() with "v3/reward_video"
                        // appended.
                        String sourceUrl = global.h().concat("v3/reward_video");
                        logEvent("url: " + sourceUrl);

                        // No result is sent here; the callback fires from S2sResponseListener when
                        // the response arrives.
                        post(head, body, sourceUrl);
                    } else {
                        LogUtil.d(TAG, "Current network needn't s2s check: " + networkId);
                        // Networks not in the list are granted the reward without a request, as
                        // when the switch is disabled.
                        callback.onResult(true);
                    }
                } else {
                    LogUtil.d(TAG, "S2S switch is not enable!");
                    callback.onResult(true);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                // Any exception, including a failed cast of the Global object, reports false.
                callback.onResult(false);
            }
        }

        /**
         * Static entry point used by S2sRetryTask to send the request again.
         */
        public static void sendRequest(S2sGlobalListener globalListener, Map<String, String> heads, byte[] body, String sourceUrl) {
            globalListener.post(heads, body, sourceUrl);
        }

        public final void post(Map<String, String> heads, byte[] body, String url) {
            LogUtil.d(TAG, "");
            // Each post builds a new response listener holding the same headers, body and URL, so
            // a retry resends the identical encrypted bytes.
            HttpClient.post(url, heads, body, 15,
                    new S2sResponseListener(this, heads, body, url));
        }

        /**
         * Parses one response and decides between reward, retry and failure.
         */
        private static class S2sResponseListener implements HttpClient.HttpCallback {
            private final S2sGlobalListener listener;
            private final Map<String, String> heads;
            private final byte[] body;
            private final String sourceUrl;

            public S2sResponseListener(S2sGlobalListener listener, Map<String, String> heads,
                                       byte[] body, String sourceUrl) {
                this.listener = listener;
                this.heads = heads;
                this.body = body;
                this.sourceUrl = sourceUrl;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    logEvent("onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            String data = jsonObject.optString("data");
                            // The data field is decrypted with the app id as the key; an empty
                            // result counts as failure.
                            String decodedData = AesCrypto.decryptAesBase64(data, TaurusXAds.getDefault().getAppId());
                            if (!TextUtils.isEmpty(decodedData)) {
                                JSONObject decodedJsonObject = new JSONObject(decodedData);
                                boolean status = decodedJsonObject.optBoolean("status");
                                if (status) {
                                    // Resets the shared counter so the next reward check starts
                                    // from zero retries.
                                    RewardVerifyHelper.setRetryCount(0);
                                    LogUtil.d(TAG, "S2S success, callback need reward");
                                    listener.callback.onResult(true);
                                } else {
                                    int retryCount = RewardVerifyHelper.getRetryCount();
                                    // Starting from 0, false statuses retry at counts 0, 1 and 2,
                                    // since the task raises the count to 1, 2 and 3; the fourth
                                    // false answer, seen at count 3, ends with failure, so there
                                    // are at most four requests.
                                    if (retryCount <= 2) {
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        // The retry runs on the main looper after 1000 ms and uses
                                        // a listener built from this one's fields.
                                        handler.postDelayed(new S2sRetryTask(this), 1000L);
                                    } else {
                                        LogUtil.d(TAG, "requestRewardS2SImp, reach max retry times!");
                                        RewardVerifyHelper.setRetryCount(0);
                                        notifyFailure();
                                    }
                                }
                            } else {
                                LogUtil.d(TAG, "onSuccess decodedData is empty");
                                notifyFailure();
                            }
                        } else {
                            LogUtil.d(TAG, "onSuccess code is: " + code);
                            notifyFailure();
                        }
                    } else {
                        LogUtil.d(TAG, "onSuccess but result is empty");
                        notifyFailure();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    notifyFailure();
                }
            }

            @Override
            public void onFail(int errorCode) {
                LogUtil.e(TAG, "onFail: " + errorCode);
                notifyFailure();
            }

            private void notifyFailure() {
                listener.callback.onResult(false);
            }

            /**
             * Raises the shared counter before resending, so the next response sees the higher
             * count.
             */
            private static class S2sRetryTask implements Runnable {
                private final S2sResponseListener responseListener;

                public S2sRetryTask(S2sResponseListener responseListener) {
                    this.responseListener = responseListener;
                }

                @Override
                public void run() {
                    RewardVerifyHelper.incrementRetryCount();
                    S2sGlobalListener.sendRequest(responseListener.listener, responseListener.heads, responseListener.body, responseListener.sourceUrl);
                }
            }
        }
    }

    /**
     * Holds one token request's encrypted body and callback until the Global config arrives, then
     * posts it.
     */
    private static class SourceUrlListener implements SdkCore.GetGlobalListener {

        private final Map<String, String> heads;
        private final byte[] body;
        private final TokenCallback callback;
        private final String placementId;

        public SourceUrlListener(Map<String, String> heads, byte[] body, TokenCallback callback, String placementId) {
            this.heads = heads;
            this.body = body;
            this.callback = callback;
            this.placementId = placementId;
        }

        @Override
        public void onGlobal(Object obj) {
            Global global = (Global) obj;
            // The URL is the text from global.h() with "v3/ska/source" appended.
            String sourceUrl = global.h().concat("v3/ska/source");
            logEvent("url: " + sourceUrl);
            HttpClient.post(sourceUrl, heads, body, 15,
                    new TokenResponseListener(this));
        }

        /**
         * Parses the token response; the callback is called once on success, and in the other
         * cases shown through notifyFailure with "".
         */
        private static class TokenResponseListener implements HttpClient.HttpCallback {
            private final SourceUrlListener listener;

            public TokenResponseListener(SourceUrlListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    logEvent("onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            String data = jsonObject.optString("data");
                            String decodedData = AesCrypto.decryptAesBase64(data, TaurusXAds.getDefault().getAppId());
                            if (!TextUtils.isEmpty(decodedData)) {
                                JSONObject decodedJsonObject = new JSONObject(decodedData);
                                // optString gives "" when the token is missing, which the caller
                                // cannot tell apart from a failure.
                                String token = decodedJsonObject.optString("token");
                                listener.callback.onToken(listener.placementId, token);
                                // Returning here skips the notifyFailure call below.
                                return;
                            } else {
                                LogUtil.d(TAG, "onSuccess decodedData is empty");
                            }
                        } else {
                            LogUtil.d(TAG, "onSuccess code is: " + code);
                        }
                    } else {
                        LogUtil.d(TAG, "onSuccess but result is empty");
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Reached by every path other than success: empty body, a code other than 200,
                // empty decrypted data, or an exception.
                notifyFailure();
            }

            private void notifyFailure() {
                listener.callback.onToken(listener.placementId, "");
            }

            @Override
            public void onFail(int errorCode) {
                LogUtil.e(TAG, "onFail: " + errorCode);
                notifyFailure();
            }
        }
    }

    /**
     * Forwards to log, so body and URL messages are dropped; LogUtil calls still log.
     */
    public static void logEvent(String msg) {
        log(msg);
    }

    public static void log(String msg) {
        // No-op.
    }
}
