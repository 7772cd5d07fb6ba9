// Stand-in for the unified game SDK's start-up settings (an outside SDK): it keeps what it is given.
package com.tgcenter.unified.sdk.api;

public class InitConfig {

    boolean debugMode;
    String channel;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final InitConfig config = new InitConfig();

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
