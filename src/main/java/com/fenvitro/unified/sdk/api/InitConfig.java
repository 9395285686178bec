package com.fenvitro.unified.sdk.api;

/**
 * What the app hands to {@link FenviTro#init}: its distribution channel and whether the SDKs log.
 */
public class InitConfig {

    private final String channel;
    private final boolean debugMode;

    public InitConfig(String channel, boolean debugMode) {
        this.channel = channel;
        this.debugMode = debugMode;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
