// Stand-in for the ad SDK's interstitial ad (an outside SDK): see BaseAd.
package com.taurusx.ads.core.api.ad;

import android.content.Context;

import com.taurusx.ads.core.api.listener.newapi.AdListener;

public class InterstitialAd extends BaseAd<AdListener> {

    public InterstitialAd(Context context) {
        super(context);
    }
}
