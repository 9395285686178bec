/*
 * Holds express-banner settings on top of the app-download config. The static Builder() factory
 * returns a Builder whose setters chain, and build() wraps that Builder in a config whose getter
 * reads the remove-after-dislike flag from it.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.utils.LogUtil;

public class TikTokExpressBannerConfig extends TikTokAppDownloadConfig {
    private Builder builder;

    private TikTokExpressBannerConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    /**
     * Assigns the static TAG inherited through TikTokAppDownloadConfig, which each of these config
     * factories also assigns, so it holds whichever factory ran last.
     */
    public static Builder Builder() {
        TAG = "TikTokExpressBannerConfig";
        return new Builder();
    }

    public Boolean isRemoveAdAfterClickDislike() {
        return builder.removeAdAfterClickDislike;
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        private Boolean removeAdAfterClickDislike;
        public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
            this.removeAdAfterClickDislike = removeAdAfterClickDislike;
            LogUtil.d(TAG, "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
            return this;
        }

        @Override
        public TikTokExpressBannerConfig build() {
            return new TikTokExpressBannerConfig(this);
        }
    }
}
