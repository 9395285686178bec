/*
 * Express interstitial config adds no settings of its own; Builder() gives a Builder whose only
 * override returns its own type from the listener setter, and build() passes it to the
 * app-download base.
 */
package com.welsalin.ads.mediation.networkconfig;

public class TikTokExpressInterstitialConfig extends TikTokAppDownloadConfig {

    private TikTokExpressInterstitialConfig(Builder builder) {
        super(builder);
    }

    public static Builder Builder() {
        TAG = "TikTokExpressInterstitialConfig";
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
        public TikTokExpressInterstitialConfig build() {
            return new TikTokExpressInterstitialConfig(this);
        }
    }
}
