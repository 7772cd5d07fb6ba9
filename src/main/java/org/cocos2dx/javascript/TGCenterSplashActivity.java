/*
 * Loads one splash ad on create and shows it from the load callback, so showing always waits for
 * loading. The listener logs each event and forwards it with a state word. Only the close and
 * load-failure paths finish the activity, so a shown ad keeps it open until the ad closes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.taurusx.ads.core.api.ad.SplashAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.utils.LogUtil;

/**
 * Shows the splash ad full screen over the game, started by TGCenterSDK.ShowSplashAd. Each state
 * of the ad goes to JS through TGCenterSDK.SplashAdCallBack; the activity finishes when the ad
 * closes or fails to load.
 */
public class TGCenterSplashActivity extends Activity {
    private static final String TAG = "TGCenterSplashActivity";

    /**
     * Fixed in code and set on the ad before loading.
     */
    private String mSplashAdUnitId = "5b0c5a8e-3c4f-4f1e-9d7a-2e6f1c8b4a90";
    private SplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mSplashAd = new SplashAd(this);
        mSplashAd.setAdUnitId(mSplashAdUnitId);
        // The listener is attached before loadAd, so no event fires before it is in place.
        mSplashAd.setADListener(new AdListener() {
            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdLoaded: " + lineItem.getName());
                // Forwarded before show is called, so JS always receives Loaded before Shown.
                TGCenterSDK.SplashAdCallBack(lineItem, "Loaded");
                // The splash has no game scene.
                mSplashAd.show(TGCenterSplashActivity.this, null);
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdShown: " + lineItem.getName());
                TGCenterSDK.SplashAdCallBack(lineItem, "Shown");
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClicked: " + lineItem.getName());
                TGCenterSDK.SplashAdCallBack(lineItem, "Clicked");
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogUtil.d(TAG, "onAdClosed: " + lineItem.getName());
                TGCenterSDK.SplashAdCallBack(lineItem, "Closed");
                // Finishing right after the callback hands control back to whatever started the
                // splash.
                finish();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                LogUtil.e(TAG, "onAdFailedToLoad: " + error);
                // No line item exists on failure, so null goes to JS together with the state.
                TGCenterSDK.SplashAdCallBack(null, "FailedToLoad");
                finish();
            }
        });
        mSplashAd.loadAd();
    }
}
