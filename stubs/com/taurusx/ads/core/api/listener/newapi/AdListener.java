// Stand-in for the ad SDK's ad listener (an outside SDK): a user overrides the callbacks it needs.
package com.taurusx.ads.core.api.listener.newapi;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;

public interface AdListener {

    default void onAdLoaded(ILineItem lineItem) {
    }

    default void onAdFailedToLoad(AdError error) {
    }

    default void onAdShown(ILineItem lineItem) {
    }

    default void onAdClicked(ILineItem lineItem) {
    }

    default void onAdClosed(ILineItem lineItem) {
    }
}
