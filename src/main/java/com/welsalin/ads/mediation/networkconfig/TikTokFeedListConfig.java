/*
 * Feed-list config with no fields beyond the app-download base: the private constructors mean
 * instances come only from Builder() followed by build(), which hands the Builder to the base
 * class.
 */
package com.welsalin.ads.mediation.networkconfig;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TikTokFeedListConfig extends TikTokAppDownloadConfig {

    private TikTokFeedListConfig(Builder builder){
        super(builder);
    }

    public static Builder Builder(){
        TAG = "TikTokFeedListConfig";
        return new Builder();
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder{
        private Builder(){}

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokFeedListConfig build(){
            return new  TikTokFeedListConfig(this);
        }
    }
}
