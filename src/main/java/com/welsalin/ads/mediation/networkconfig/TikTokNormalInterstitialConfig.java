/*
 * Normal interstitial config with no settings beyond the app-download base; instances come only
 * from Builder().build(), and the overridden listener setter returns this Builder type so further
 * chained calls still resolve here.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokNormalInterstitialConfig extends TikTokAppDownloadConfig {
    private TikTokNormalInterstitialConfig(Builder builder) {
        super(builder);
    }

    public static Builder Builder() {
        TAG = "TikTokNormalInterstitialConfig";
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
        public TikTokNormalInterstitialConfig build() {
            return new TikTokNormalInterstitialConfig(this);
        }
    }
}
