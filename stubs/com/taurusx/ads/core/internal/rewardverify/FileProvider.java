// Stand-in for the ad SDK's reward-verify referrer store (an outside SDK): the referrer it recorded; the
// stand-in records none, so it gives an empty one.
package com.taurusx.ads.core.internal.rewardverify;

public class FileProvider {

    public static String a() {
        return "";
    }
}
