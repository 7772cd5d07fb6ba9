// Stand-in for the ad SDK's entry point (an outside SDK): the one SDK object, whose core is SdkCore.
package com.taurusx.ads.core.api;

import com.taurusx.ads.core.internal.adcore.SdkCore;

public abstract class TaurusXAds {

    private static final SdkCore sDefault = new SdkCore();

    public static TaurusXAds getDefault() {
        return sDefault;
    }

    public abstract String getAppId();
}
