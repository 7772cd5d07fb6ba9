// Stand-in for the ad SDK's ad content info (an outside SDK): only its interaction type is used.
package com.taurusx.ads.core.api.tracker.contentinfo;

public class AdContentInfo {

    public enum InteractionType {
        UNKNOWN(0);

        private final int id;

        InteractionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
