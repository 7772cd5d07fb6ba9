// Stand-in for the ad SDK's load error (an outside SDK): why a load failed, with the code of a
// blocked user (0 when the user is not blocked).
package com.taurusx.ads.core.api.listener;

public class AdError {

    private final int blockedCode;

    public AdError(int blockedCode) {
        this.blockedCode = blockedCode;
    }

    public int getBlockedCode() {
        return blockedCode;
    }
}
