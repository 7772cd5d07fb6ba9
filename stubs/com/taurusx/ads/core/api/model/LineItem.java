// Stand-in for the ad SDK's line item (an outside SDK): a filled ad with the values it is made with.
package com.taurusx.ads.core.api.model;

public class LineItem implements ILineItem {

    private final String name;
    private final Network network;
    private final float ecpm;
    private final String rwvvId;
    private final SecondaryLineItem secondaryLineItem;

    public LineItem(String name, Network network, float ecpm, String rwvvId, SecondaryLineItem secondaryLineItem) {
        this.name = name;
        this.network = network;
        this.ecpm = ecpm;
        this.rwvvId = rwvvId;
        this.secondaryLineItem = secondaryLineItem;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Network getNetwork() {
        return network;
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return secondaryLineItem;
    }

    @Override
    public float getEcpm() {
        return ecpm;
    }

    @Override
    public String getRWVVID() {
        return rwvvId;
    }
}
