// Stand-in for the device-id SDK's OAID reader (an outside SDK): the OAID comes from a vendor id
// service on the device, and no such service is reachable here, so the device has none (null).
package com.satori.sdk.io.event.oaid;

public class Util {

    public static String getOAID() {
        return null;
    }
}
