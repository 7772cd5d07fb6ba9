/*
 * Immutable holder for one shown rewarded ad's identifiers. The constructor stores the four values
 * as given, with no null checks, and each getter returns its field unchanged.
 */
package app.ads.model;

import com.taurusx.ads.core.api.model.Network;

/**
 * The rewarded ad that was shown: its network, line item, the network's ad unit and its rewarded-video id.
 */
public class RewardedAdInfo {

    /**
     * The ad SDK's Network model, kept by reference.
     */
    private final Network network;
    private final String lineItemId;
    private final String networkAdUnitId;
    private final String rwvvid;

    public RewardedAdInfo(Network network, String lineItemId, String networkAdUnitId, String rwvvid) {
        this.network = network;
        this.lineItemId = lineItemId;
        this.networkAdUnitId = networkAdUnitId;
        this.rwvvid = rwvvid;
    }

    public Network getNetwork() {
        return network;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public String getNetworkAdUnitId() {
        return networkAdUnitId;
    }

    public String getRWVVID() {
        return rwvvid;
    }
}
