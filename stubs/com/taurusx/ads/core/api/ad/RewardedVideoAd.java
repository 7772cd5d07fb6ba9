// Stand-in for the ad SDK's rewarded video ad (an outside SDK): see BaseAd. A shown video starts,
// completes and rewards before it closes.
package com.taurusx.ads.core.api.ad;

import android.content.Context;

import com.taurusx.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.ILineItem;

public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context) {
        super(context);
    }

    @Override
    protected void play(ILineItem lineItem) {
        if (mListener != null) {
            mListener.onVideoStarted(lineItem);
        }
        if (mListener != null) {
            mListener.onVideoCompleted(lineItem);
        }
        if (mListener != null) {
            mListener.onRewarded(lineItem, new RewardItem());
        }
    }

    /**
     * The reward a watched video earns.
     */
    public static class RewardItem {
    }
}
