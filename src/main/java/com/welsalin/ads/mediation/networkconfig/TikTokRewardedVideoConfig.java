/*
 * Rewarded video config that adds nothing to the app-download base: Builder() creates the Builder,
 * the listener setter is overridden only to return this subtype, and build() hands the Builder to
 * the base constructor.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokRewardedVideoConfig extends TikTokAppDownloadConfig{
    private TikTokRewardedVideoConfig(Builder builder) {
        super(builder);
    }

    public static Builder Builder() {
        TAG = "TikTokRewardedVideoConfig";
        return new Builder();
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokRewardedVideoConfig build() {
            return new TikTokRewardedVideoConfig(this);
        }
    }
}
