/*
 * Holds a list of per-network config objects, at most one per concrete class, assembled through
 * Builder and looked up by exact class. A lookup that misses in this instance can fall back to the
 * same lookup on the global configs that WelsaLinAds.getDefault() returns. Both lookups return
 * null rather than throwing when nothing matches.
 */
package com.welsalin.ads.core.api.ad.networkconfig;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkConfigs {

    private static final String LOG_TAG = StringDecoder.decode("");

    private List<NetworkConfig> configs;

    public static Builder Builder() {
        return new Builder();
    }

    private NetworkConfigs(Builder b) {
        this.configs = b.configs;
    }

    /**
     * Matches on exact runtime class, so a subclass of tClass does not match. The unchecked cast
     * holds because the object's class equals tClass. Returns null when no config matches.
     */
    public <T> T getNetworkConfig(Class<T> tClass) {
        for (NetworkConfig config : configs){
            if (config.getClass() == tClass){
                return (T) config;
            }
        }
        return null;
    }

    public <T> T getNetworkConfigOrGlobal(Class<T> tClass){
        T network = getNetworkConfig(tClass);
        if (network != null){
            return network;
        }
        return getGlobalNetworkConfig(tClass);
    }

    /**
     * Returns null when no global configs are set.
     */
    public static  <T> T getGlobalNetworkConfig(Class<T> tClass){
        NetworkConfigs globalConfig = WelsaLinAds.getDefault().getGlobalNetworkConfigs();
        if (globalConfig != null){
            return globalConfig.getNetworkConfig(tClass);
        }
        return null;
    }

    public static class Builder {

        private List<NetworkConfig> configs = new ArrayList<>();

        private Builder() {}

        /**
         * A null config is logged and ignored. A second config of an already-present concrete
         * class is logged and dropped, so the first one added wins.
         */
        public Builder addConfig(NetworkConfig config){
            if (config == null){
                LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""));
                return this;
            }
            boolean exist = false;
            for (NetworkConfig item : configs){
                if (item.getClass() == config.getClass()){
                    exist = true;
                    LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
            if (!exist){
                configs.add(config);
            }
            return this;
        }

        /**
         * The built object keeps this builder's list itself rather than a copy, so later addConfig
         * calls on this builder also show up in it.
         */
        public NetworkConfigs build(){
            return new NetworkConfigs(this);
        }

    }

}
