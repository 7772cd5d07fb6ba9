// Stand-in for the ad SDK's global config (an outside SDK): the ad server's base URL and the S2S reward switch.
package com.taurusx.ads.core.internal.adconfig.model;

import app.ads.model.S2sSwitchConfig;

public class Global {

    private final String serverUrl;
    private final S2sSwitchConfig s2sSwitch;

    public Global(String serverUrl, S2sSwitchConfig s2sSwitch) {
        this.serverUrl = serverUrl;
        this.s2sSwitch = s2sSwitch;
    }

    public String h() {
        return serverUrl;
    }

    public S2sSwitchConfig o() {
        return s2sSwitch;
    }
}
