// Stand-in for the anti-addiction service's real-name result (an outside service): not yet
// verified, verified, refused or being checked.
package com.tgcenter.unified.antiaddiction.api.user;

public enum RealNameResult {
    NONE, SUCCESS, FAIL, PROCESSING;

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public boolean isFail() {
        return this == FAIL;
    }

    public boolean isProcessing() {
        return this == PROCESSING;
    }
}
