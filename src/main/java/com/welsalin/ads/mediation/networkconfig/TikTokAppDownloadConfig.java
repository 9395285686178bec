/*
 * Serves as the base config for TikTok ad types that accept an app download listener. Subclasses
 * in this package extend both the config and its builder and share the static log tag.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class TikTokAppDownloadConfig extends NetworkConfig {
    /**
     * Static and reassigned by each subclass's Builder() factory, so log lines carry the tag of
     * the most recently called factory.
     */
    protected static String TAG = "TikTokAppDownloadConfig";


    TikTokAppDownloadConfig(Builder builder) {
        this.builder = builder;
    }

    private TikTokAppDownloadConfig.Builder builder;

    public TikTokAppDownloadListener getAppDownloadListener() {
        return builder.appDownloadListener;
    }

    public static class Builder {
        protected Builder() {
        }

        private TikTokAppDownloadListener appDownloadListener;

        /**
         * Protected here. A null listener is rejected with an error log, and any earlier listener
         * is kept.
         */
        protected Builder setAppDownloadListener(TikTokAppDownloadListener appDownloadListener) {
            if (appDownloadListener != null) {
                this.appDownloadListener = appDownloadListener;
                LogUtil.d(TAG, "setAppDownloadListener");
            } else {
                LogUtil.e(TAG, "setAppDownloadListener Can't Be Null");
            }
            return this;
        }

        public TikTokAppDownloadConfig build() {
            return new TikTokAppDownloadConfig(this);
        }
    }
}
