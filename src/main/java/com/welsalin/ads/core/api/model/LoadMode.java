/*
 * Holds an ad unit's loading settings. fromJson parses them from a JSON object, with defaults of
 * waterfall, time priority, one load at a time and a 30 s timeout. Unknown mode or priority ids
 * fall back to WATERFALL and TIME. The cache-first flag and the auto-load config are not read from
 * JSON and can be set only through their setters.
 */
package com.welsalin.ads.core.api.model;

import com.welsalin.ads.core.api.ad.AutoLoadConfig;

import org.json.JSONObject;

/**
 * How an ad unit loads its line items: the mode, which ready ad wins, how many load at once
 * and how long the whole unit may take.
 */
public class LoadMode {

    public enum Mode {
        WATERFALL(0), SHUFFLE(1), AUTO_LOAD(2), WORTH_FIRST(3);

        private final int id;

        Mode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Mode fromId(int id) {
            for (Mode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            // An unknown id such as 7 falls back to WATERFALL instead of failing.
            return WATERFALL;
        }
    }

    public enum Priority {
        TIME(0), ECPM(1);

        private final int id;

        Priority(int id) {
            this.id = id;
        }

        public static Priority fromId(int id) {
            // Only the ECPM id maps to ECPM; any other id, including an unknown one, yields TIME.
            return id == ECPM.id ? ECPM : TIME;
        }
    }

    private Mode mode = Mode.WATERFALL;
    private Priority priority = Priority.TIME;
    private int parallelCount = 1;
    private int adUnitTimeOut = 30 * 1000;
    private boolean useWaterfallCacheAdFirst = true;
    private AutoLoadConfig autoLoadConfig;

    public static LoadMode fromJson(JSONObject json) {
        LoadMode loadMode = new LoadMode();
        if (json != null) {
            loadMode.mode = Mode.fromId(json.optInt("mode"));
            loadMode.priority = Priority.fromId(json.optInt("priority"));
            // A missing, zero or negative count is raised to 1, so -2 becomes 1.
            loadMode.parallelCount = Math.max(1, json.optInt("parallel_count", 1));
            // The JSON timeout is given in seconds and stored in ms: 15 becomes 15000, and a
            // missing value gives 30000.
            loadMode.adUnitTimeOut = json.optInt("timeout", 30) * 1000;
        }
        return loadMode;
    }

    public Mode getMode() {
        return mode;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public int getAdUnitTimeOut() {
        return adUnitTimeOut;
    }

    public boolean isUseWaterfallCacheAdFirst() {
        return useWaterfallCacheAdFirst;
    }

    public void setUseWaterfallCacheAdFirst(boolean useWaterfallCacheAdFirst) {
        this.useWaterfallCacheAdFirst = useWaterfallCacheAdFirst;
    }

    public AutoLoadConfig getAutoLoadConfig() {
        return autoLoadConfig;
    }

    public void setAutoLoadConfig(AutoLoadConfig autoLoadConfig) {
        this.autoLoadConfig = autoLoadConfig;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LoadMode)) {
            return false;
        }
        LoadMode other = (LoadMode) obj;
        // Equality ignores the cache-first flag and the auto-load config.
        return mode == other.mode && priority == other.priority && parallelCount == other.parallelCount
                && adUnitTimeOut == other.adUnitTimeOut;
    }

    @Override
    public int hashCode() {
        // Hashes only the mode and the parallel count, a subset of the fields that equals
        // compares, so equal objects still hash alike.
        return mode.hashCode() * 31 + parallelCount;
    }

    @Override
    public String toString() {
        return mode.name() + "/" + priority.name() + "/" + parallelCount;
    }
}
