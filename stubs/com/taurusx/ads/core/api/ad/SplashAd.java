// Stand-in for the ad SDK's splash ad (an outside SDK): see BaseAd.
package com.taurusx.ads.core.api.ad;

import android.content.Context;

import com.taurusx.ads.core.api.listener.newapi.AdListener;

public class SplashAd extends BaseAd<AdListener> {

    public SplashAd(Context context) {
        super(context);
    }
}
