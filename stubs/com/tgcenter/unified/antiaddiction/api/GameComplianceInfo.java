// Stand-in for the anti-addiction service's compliance texts (an outside service): the texts it
// was given.
package com.tgcenter.unified.antiaddiction.api;

public class GameComplianceInfo {

    private final String mSplashInfo;
    private final String mAgeTips;

    public GameComplianceInfo(String splashInfo, String ageTips) {
        mSplashInfo = splashInfo;
        mAgeTips = ageTips;
    }

    public String getSplashInfo() {
        return mSplashInfo;
    }

    public String getAgeTips() {
        return mAgeTips;
    }
}
