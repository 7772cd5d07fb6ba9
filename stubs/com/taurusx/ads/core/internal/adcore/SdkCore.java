// Stand-in for the ad SDK's core (an outside SDK): holds the app id and the Global config it is set up with
// (the app or a test calls init) and hands that Global to whoever asks for it.
package com.taurusx.ads.core.internal.adcore;

import com.taurusx.ads.core.api.TaurusXAds;
import com.taurusx.ads.core.internal.adconfig.model.Global;

public class SdkCore extends TaurusXAds {

    public interface GetGlobalListener {
        void onGlobal(Object global);
    }

    private String appId;
    private Global global;

    public void init(String appId, Global global) {
        this.appId = appId;
        this.global = global;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void getGlobal(GetGlobalListener listener) {
        listener.onGlobal(global);
    }
}
