/*
 * Immutable pair for reward checks. The constructor keeps the given list by reference, so later
 * changes to that list show through getNetworks.
 */
package app.ads.model;

import java.util.List;

/**
 * The server-to-server reward check switch: whether it is off, and the ids (as strings) of the
 * networks whose rewards are checked.
 */
public class S2sSwitchConfig {

    private final boolean disabled;
    private final List<String> networks;

    public S2sSwitchConfig(boolean disabled, List<String> networks) {
        this.disabled = disabled;
        this.networks = networks;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Returns null when null was passed to the constructor.
     */
    public List<String> getNetworks() {
        return networks;
    }
}
