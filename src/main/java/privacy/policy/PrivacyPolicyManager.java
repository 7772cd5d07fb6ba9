/*
 * Runs the privacy consent flow and keeps its stored state in line with a remote config.
 * Construction picks the given dialog or a PrivacyDialog, reads the app id from a string resource
 * and, until a config has been saved, fetches and stores the config in the background. show2 then
 * shows the dialog, and onAgree or onDisagree handles the answer. fetchConfig refetches the config
 * at any time and, through applyConfig and checkUpdateTime, clears stored consent when a published
 * update time differs from the saved one. The static offline flag is shared by all instances and
 * is rewritten from every parsed config.
 */
package privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import sdk.privacy.policy.core.data.DeviceIdStore;
import sdk.privacy.policy.core.data.IdGenerator;
import sdk.privacy.policy.core.data.PageType;
import sdk.privacy.policy.core.ui.PrivacyDialog;
import sdk.privacy.policy.core.util.EventReporter;
import sdk.privacy.policy.core.util.HttpClient;
import sdk.privacy.policy.core.util.SharedPrefHelper;

import com.nefarian.privacy.policy.WebActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The privacy policy manager
 */
public class PrivacyPolicyManager {

    public final Context context;
    public Dialog dialog = null;
    public final PrivacyCallback listener;
    /**
     * Guards initPrivacyConfig's check-and-fetch. The permit is taken on the calling thread and
     * given back by the worker thread, which a Semaphore allows because its permits have no owner
     * thread.
     */
    public Semaphore configLock = new Semaphore(1);

    /**
     * Whether the current version is offline
     */
    public static volatile boolean offline = false;

    public static class Builder {
        public final Context context;
        public PrivacyCallback listener;
        public boolean offline = false;
        public Dialog dialog = null;

        public Builder(Context context) {
            this.context = context;
        }

        public PrivacyPolicyManager build() {
            // The builder's offline value is passed as the constructor's test argument, which only
            // reaches a newly created PrivacyDialog.
            return new PrivacyPolicyManager(context, listener, dialog, offline);
        }

        public Builder setListener(PrivacyCallback listener) {
            this.listener = listener;
            return this;
        }
    }

    public PrivacyPolicyManager(Context context, PrivacyCallback callback, Dialog dialog, boolean test) {
        this.context = context;

        if (dialog != null) {
            this.dialog = dialog;
        } else {
            this.dialog = new PrivacyDialog(context, this, test);
        }

        this.listener = callback;
        String appId = getAppIdFromResources(context);
        // This runs during construction, so building a manager may start a network thread; a fresh
        // semaphore is free, so the acquire inside does not block here.
        initPrivacyConfig(context, appId);
    }

    public void onAgree() {
        if (listener != null) {
            // The listener hears first, then the agreed flag is persisted before the dialog closes
            // and the event is reported.
            listener.onAgree();
        }
        SharedPrefHelper.setUserAgreed(context, true);
        dialog.dismiss();
        EventReporter.reportAgree("Hook", context);
    }

    public void onDisagree() {
        if (listener != null) {
            listener.onDisagree();
        }
        // The dialog is not dismissed here; within this class only onAgree dismisses it.
        Toast.makeText(context, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
    }

    public final void fetchFirstTimeId() {
        String firstId = DeviceIdStore.getStore(context).getDeviceId();
        final String url = IdGenerator.buildUrl(context);

        // Only an empty stored id triggers a request, and the response body is stored as the id
        // without changes; each call made while the id is still empty starts another request.
        if (TextUtils.isEmpty(firstId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String id = HttpClient.request(url, null, null).body;

                        DeviceIdStore.getStore(context).setDeviceId(id);

                        Log.i("PrivacyPolicy", "First time fetch id :" + id);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static boolean isOffline() {
        return offline;
    }

    public static boolean setOffline(boolean offline) {
        PrivacyPolicyManager.offline = offline;
        // Returns the value just set, not the previous one.
        return offline;
    }

    public final String getAppIdFromResources(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such string resource exists, and getString(0) then
        // throws NotFoundException, which the catch turns into an empty id.
        int appIdId = resources.getIdentifier("tgCenter_appId", "string", context.getPackageName());
        String appId;
        try {
            appId = resources.getString(appIdId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.e("PrivacyPolicy", "GetAppId fail, resources not found");
            appId = "";
        }
        return appId;
    }

    public final void initPrivacyConfig(final Context context, final String appId) {
        Log.d("PrivacyPolicy", "Start initPrivacyConfig");
        // With no network it returns before taking the permit, so nothing has to be released.
        if (!HttpClient.isNetworkConnected(context)) {
            Log.e("PrivacyPolicy", "initPrivacyConfig error, network is not connected");
            return;
        }
        try {
            configLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // No permit was taken, so nothing may release one: no fetch this time.
            Thread.currentThread().interrupt();
            return;
        }
        final String savedConfig = SharedPrefHelper.getPrivacyConfig(context);
        // A saved config ends the work: the permit is handed back and no request is made, so this
        // fetch happens only until one body has been stored.
        if (!TextUtils.isEmpty(savedConfig)) {
            Log.e("PrivacyPolicy", "initPrivacyConfig error, Configuration has been saved");
            configLock.release();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("PrivacyPolicy", "Get privacy config by network.");

                    Map<String, String> headers = new HashMap();
                    headers.put("x-token", "YOUR_X_TOKEN");
                    headers.put("Content-Type", "application/json");

                    Map<String, Object> body = new HashMap();
                    body.put("app_id", appId);

                    // The app id goes both into the query string and into the body map.
                    String netHarborConfig = HttpClient.request(String.format("https://api.example/api/product/app/ad_info?app_id=%s", appId), headers, body).body;

                    Log.d("PrivacyPolicy", "initPrivacyConfig = " + netHarborConfig);

                    // The raw body is saved before parsing, so even a body that fails to parse
                    // counts as saved for later initPrivacyConfig calls.
                    SharedPrefHelper.savePrivacyConfig(context, netHarborConfig);

                    final PrivacyConfig config = PrivacyConfig.parse(netHarborConfig);

                    PrivacyPolicyManager.offline = config.isOffline();
                    Log.d("PrivacyPolicy", "checkIsOffline :" + PrivacyPolicyManager.offline);
                    SharedPrefHelper.saveOffline(context, config.isOffline());

                    // Stored times are seeded only while still 0. Example: stored 0 and fetched
                    // 100 stores 100, so a later checkUpdateTime that sees 100 leaves consent
                    // alone, while 200 clears it.
                    if (SharedPrefHelper.getPrivacyUpdateTime(context) == 0) {
                        SharedPrefHelper.setPrivacyUpdateTime(context, config.getPrivacyUpdateTime());
                    }
                    if (SharedPrefHelper.getAgreementUpdateTime(context) == 0) {
                        SharedPrefHelper.setAgreementUpdateTime(context, config.getAgreementUpdateTime());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The permit is released on every path, including failures, so a later call on
                    // this manager can acquire it again.
                    configLock.release();
                }
            }
        }).start();
    }

    /**
     * Unlike initPrivacyConfig, this takes no lock and ignores any saved config, so every call
     * with a network makes a fresh request.
     */
    public static void fetchConfig(final Context context, final String appId) {
        //check network
        if (!HttpClient.isNetworkConnected(context)) {
            Log.e("PrivacyPolicy", "checkPrivacyPolicy error, network is not connected");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap();
                    headers.put("x-token", "YOUR_X_TOKEN");
                    headers.put("Content-Type", "application/json");

                    Map<String, Object> body = new HashMap();
                    body.put("app_id", appId);

                    String netHarborConfig = HttpClient.request(String.format("https://api.example/api/product/app/ad_info?app_id=%s", appId), headers, body).body;
                    Log.d("PrivacyPolicy", "netHarborConfig = " + netHarborConfig);
                    PrivacyPolicyManager.applyConfig(netHarborConfig, context);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void show2() {
        // This is set before showing so that back presses and outside taps cannot close the
        // dialog; onAgree is what dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        fetchFirstTimeId();
        EventReporter.reportShow("Hook", context);
    }

    public static void applyConfig(final String netHarborConfig, final Context context) {
        checkUpdateTime(netHarborConfig, context);
    }

    public static boolean isUserAgreed(final Context context) {
        boolean hasAgree = SharedPrefHelper.isUserAgreed(context);
        Log.d("PrivacyPolicy", "SharedPrefHelper.isUserAgreePolicy: " + hasAgree);
        return hasAgree;
    }

    /**
     * An empty or null config leaves both new times at 0, which neither check below accepts, so
     * nothing changes. Example: with stored privacy 100 and agreement 50, and fetched 100 and 60,
     * only the agreement branch runs, clearing consent and storing 60. Any difference counts, so a
     * time lower than the stored one also resets consent.
     */
    public static void checkUpdateTime(final String netHarborConfig, final Context context) {
        long savePrivacyUpdateTime = SharedPrefHelper.getPrivacyUpdateTime(context);
        long saveAgreementUpdateTime = SharedPrefHelper.getAgreementUpdateTime(context);

        Log.d("PrivacyPolicy", "checkUpdateTime, old privacy time is :" + savePrivacyUpdateTime);
        Log.d("PrivacyPolicy", "checkUpdateTime, old user agreement time is :" + saveAgreementUpdateTime);

        long newPrivacyTime = 0;
        long newAgreementTime = 0;

        if (!TextUtils.isEmpty(netHarborConfig)) {
            final PrivacyConfig config = PrivacyConfig.parse(netHarborConfig);
            // offline is rewritten only when a config arrives; an empty one leaves the previous
            // value.
            offline = config.isOffline();
            Log.d("PrivacyPolicy", "checkIsOffline :" + offline);
            SharedPrefHelper.saveOffline(context, config.isOffline());

            newPrivacyTime = config.getPrivacyUpdateTime();
            newAgreementTime = config.getAgreementUpdateTime();
            Log.d("PrivacyPolicy", "checkUpdateTime, newPrivacyTime is :" + newPrivacyTime);
            Log.d("PrivacyPolicy", "checkUpdateTime, newUserAgreementTime is :" + newAgreementTime);
        } else {
            Log.e("PrivacyPolicy", "mHarborPrivacyConfig is empty");
        }

        if (newPrivacyTime != 0 && newPrivacyTime != savePrivacyUpdateTime) {
            SharedPrefHelper.setUserAgreed(context, false);
            SharedPrefHelper.setPrivacyUpdateTime(context, newPrivacyTime);
            // The new body is stored with the new time. When both times changed, the agreement
            // branch stores it again and clears consent a second time, with the same result.
            SharedPrefHelper.savePrivacyConfig(context, netHarborConfig);
            Log.d("PrivacyPolicy", "Privacy has update");
        } else {
            Log.d("PrivacyPolicy", "Privacy has not update");
        }

        if (newAgreementTime != 0 && newAgreementTime != saveAgreementUpdateTime) {
            SharedPrefHelper.setUserAgreed(context, false);
            SharedPrefHelper.setAgreementUpdateTime(context, newAgreementTime);
            SharedPrefHelper.savePrivacyConfig(context, netHarborConfig);
            Log.d("PrivacyPolicy", "UserAgreement has update");
        } else {
            Log.d("PrivacyPolicy", "UserAgreement has not update");
        }
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(context, WebActivity.class);
        // The page kind travels as the PageType ordinal, so the receiver must map the same number
        // back, and reordering that enum changes the number sent.
        intent.putExtra("tag", PageType.PRIVACY_POLICY.ordinal());
        context.startActivity(intent);
    }

    public void openUserAgreement() {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("tag", PageType.USER_AGREEMENT.ordinal());
        context.startActivity(intent);
    }

    public static String getVersion() {
        return "1.2.0";
    }

    public static void clearPrivacyData(Context context) {
        SharedPrefHelper.clear(context);
    }

    /**
     * These static accessors hand out an instance's context and semaphore to other classes.
     */
    public static Context getContext(PrivacyPolicyManager manager) {
        return manager.context;
    }

    public static Semaphore getConfigLock(PrivacyPolicyManager manager) {
        return manager.configLock;
    }
}
