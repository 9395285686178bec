/*
 * Package-private base that stores a GDT app-download listener, shared by subclasses whose
 * builders extend its Builder. TAG is a mutable static that those subclasses overwrite in their
 * factory methods, so it holds the name of whichever factory ran last.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

class GDTAppDownloadConfig extends NetworkConfig {
    protected static String TAG = "GDTAppDownloadConfig";

    private Builder builder;

    GDTAppDownloadConfig(Builder builder) {
        this.builder = builder;
    }

    public GDTAppDownloadListener getAppDownloadListener() {
        return builder.appDownloadListener;
    }

    public static class Builder {
        private GDTAppDownloadListener appDownloadListener;

        protected Builder() {
        }

        protected Builder setAppDownloadListener(GDTAppDownloadListener listener) {
            // A null listener is logged and ignored, and any listener set before it is kept.
            if(null != listener) {
                appDownloadListener = listener;
            } else {
                LogUtil.e(TAG, "setAppDownloadListener Can't Be Null");
            }
            return this;
        }

        public GDTAppDownloadConfig build() {
            return new GDTAppDownloadConfig(this);
        }
    }

}
