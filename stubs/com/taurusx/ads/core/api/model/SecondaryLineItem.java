// Stand-in for the ad SDK's secondary line item (an outside SDK): the ad a mediating network
// filled a line item with.
package com.taurusx.ads.core.api.model;

public class SecondaryLineItem {

    private final Network network;
    private final double eCPM;
    private final String adUnitId;
    private final String rwvvId;

    public SecondaryLineItem(Network network, double eCPM, String adUnitId, String rwvvId) {
        this.network = network;
        this.eCPM = eCPM;
        this.adUnitId = adUnitId;
        this.rwvvId = rwvvId;
    }

    public Network getNetwork() {
        return network;
    }

    public double geteCPM() {
        return eCPM;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getRwvvId() {
        return rwvvId;
    }
}
