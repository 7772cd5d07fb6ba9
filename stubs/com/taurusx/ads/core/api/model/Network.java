// Stand-in for the ad SDK's network list (an outside SDK): the networks the project names.
package com.taurusx.ads.core.api.model;

public enum Network {
    MOBRAIN(1),
    TAURUSXM(2),
    SIGMOB(3);

    private final int networkId;

    Network(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }
}
