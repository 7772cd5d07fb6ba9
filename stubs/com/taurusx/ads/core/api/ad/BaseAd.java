// Stand-in for the ad SDK's ads (an outside SDK): what its interstitial, rewarded video and splash
// ads share. A load answers later on the main thread with what was last given to serve(); a shown
// ad plays through to closed. A null listener is never called.
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;

public abstract class BaseAd<L extends AdListener> {

    // Nothing given: a load finds no fill, a failure that blocks no one.
    private static ILineItem sLineItem;
    private static AdError sError = new AdError(0);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected L mListener;
    private String mAdUnitId;
    private ILineItem mLoaded;

    public BaseAd(Context context) {
    }

    /**
     * Sets what the loads of every ad answer from now on: the line item, or when it is null the
     * error.
     */
    public static void serve(ILineItem lineItem, AdError error) {
        sLineItem = lineItem;
        sError = error;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setADListener(L listener) {
        mListener = listener;
    }

    public void loadAd() {
        final ILineItem lineItem = sLineItem;
        final AdError error = sError;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lineItem != null) {
                    mLoaded = lineItem;
                    if (mListener != null) {
                        mListener.onAdLoaded(lineItem);
                    }
                } else if (mListener != null) {
                    mListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isReady() {
        return mLoaded != null;
    }

    public void show(Activity activity, String sceneId) {
        ILineItem lineItem = mLoaded;
        if (lineItem == null) {
            return;
        }
        mLoaded = null;
        if (mListener != null) {
            mListener.onAdShown(lineItem);
        }
        play(lineItem);
        if (mListener != null) {
            mListener.onAdClosed(lineItem);
        }
    }

    /**
     * What the ad plays between shown and closed.
     */
    protected void play(ILineItem lineItem) {
    }
}
