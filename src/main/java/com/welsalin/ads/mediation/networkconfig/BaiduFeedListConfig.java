/*
 * Carries extra request key/value pairs for the Baidu feed-list ad through a fluent builder. The
 * caller fills the map with setRequestParametersExtra, which logs each entry at debug level, then
 * calls build. The config keeps the builder itself, so getExtra reads the map straight from it.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Map;

public class BaiduFeedListConfig extends NetworkConfig {
    private static String TAG = "BaiduFeedListConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private BaiduFeedListConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * Returns the same map instance that was passed in, or null if the setter was never called.
     */
    public Map<String, String> getExtra() {
        return builder.requestParametersExtra;
    }

    public static class Builder {
        private Map<String, String> requestParametersExtra;

        private Builder() {
        }

        public Builder setRequestParametersExtra(Map<String, String> keyValues) {
            requestParametersExtra = keyValues;
            if(null == requestParametersExtra || requestParametersExtra.isEmpty()) {
                LogUtil.d(TAG, "setRequestParametersExtra is null or empty");
            } else {
                for (String key : requestParametersExtra.keySet()) {
                    LogUtil.d(TAG, "setRequestParametersExtra, "+key+": "+requestParametersExtra.get(key));
                }
            }
            return this;
        }

        public BaiduFeedListConfig build() {
            return new BaiduFeedListConfig(this);
        }
    }

}
