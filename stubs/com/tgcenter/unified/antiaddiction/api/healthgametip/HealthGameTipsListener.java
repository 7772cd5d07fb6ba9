// Stand-in for the anti-addiction service's health-game-tips listener (an outside service).
package com.tgcenter.unified.antiaddiction.api.healthgametip;

public interface HealthGameTipsListener {

    void onHealthGameTipsClose();

    void onHealthGameTipsOpen();

    void onHealthGameTipsOpenFail(String errorMsg);
}
