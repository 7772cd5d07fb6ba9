// Stand-in for the ad SDK's line item (an outside SDK): the ad that filled a request.
package com.taurusx.ads.core.api.model;

public interface ILineItem {

    String getName();

    Network getNetwork();

    SecondaryLineItem getSecondaryLineItem();

    float getEcpm();

    String getRWVVID();
}
