// Stand-in for the ad SDK's rewarded video listener (an outside SDK): the ad callbacks and those of
// the video and its reward.
package com.taurusx.ads.core.api.listener.newapi;

import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.model.ILineItem;

public interface RewardedVideoAdListener extends AdListener {

    default void onVideoStarted(ILineItem lineItem) {
    }

    default void onVideoCompleted(ILineItem lineItem) {
    }

    default void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
    }

    default void onRewardFailed(ILineItem lineItem) {
    }
}
