// Stand-in for the anti-addiction service's age-tips listener (an outside service).
package com.tgcenter.unified.antiaddiction.api.agetip;

public interface AgeTipsListener {

    void onAgeTipsOpen();

    void onAgeTipsClose();

    void onIconShowSuccess();

    void onIconShowFail(String errorMsg);

    void onIconClick();
}
