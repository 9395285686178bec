/*
 * Keeps the first AnalysisConfig passed to start for the rest of the process, in a single enum
 * instance. Later starts are only logged.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import com.fenvitro.unified.sdk.log.Logger;

/**
 * Holds the app id, channel and debug mode the app's analysis runs under, once per process.
 */
public enum AnalysisManager {
    INSTANCE;

    private AnalysisConfig config;

    /**
     * Synchronized, so two first calls at the same time cannot both store a config. The config
     * must not be null, because its fields are read for the log line.
     */
    public synchronized void start(Context context, AnalysisConfig config) {
        if (this.config != null) {
            Logger.debug("AnalysisManager", "already started");
            return;
        }
        this.config = config;
        Logger.debug("AnalysisManager", "start, appId: " + config.appId + ", channel: " + config.channel);
    }

    /**
     * Filled through its setters before it is passed to start; the manager keeps the object
     * itself.
     */
    public static class AnalysisConfig {
        private String appId;
        private String channel;
        private boolean debugMode;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }
}
