/*
 * Configures the GDT custom 2.0 native ad with video options, minimum and maximum video durations
 * in seconds, and the download listener held by GDTAppDownloadConfig. Builder() sets the base
 * class's static TAG to this class name before creating the builder, so messages from the
 * inherited listener check carry it. This class and its base keep the same builder, and every
 * getter reads from it live, so setter calls made after build still show.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.qq.e.ads.cfg.VideoOption;
import com.welsalin.ads.core.api.utils.LogUtil;

public class GDTCustom2_0NativeConfig extends GDTAppDownloadConfig {
    public static Builder Builder() {
        GDTAppDownloadConfig.TAG = "GDTCustom2_0NativeConfig";
        return new Builder();
    }

    private Builder builder;

    private GDTCustom2_0NativeConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public VideoOption getVideoOption() {
        return builder.videoOption;
    }

    public int getMinVideoDuration() {
        return builder.minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return builder.maxVideoDuration;
    }

    public static class Builder extends GDTAppDownloadConfig.Builder {
        private static final String TAG = "GDTCustom2_0NativeConfig";
        private VideoOption videoOption;
        private int minVideoDuration;
        private int maxVideoDuration;

        private Builder() {
        }

        public Builder setVideoOption(VideoOption option) {
            videoOption = option;
            LogUtil.d(TAG, "setVideoOption");
            return this;
        }

        @Override
        public Builder setAppDownloadListener(GDTAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        public Builder setMinVideoDuration(int seconds) {
            LogUtil.d(TAG, "setMinVideoDuration: "+seconds+"s");
            if(seconds >= 5 && seconds <= 60) {
                this.minVideoDuration = seconds;
            } else {
                LogUtil.e(TAG, "setMinVideoDuration Must In [5,60]");
            }
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            // Checked on its own against [5,60]; out-of-range input is logged as an error and
            // ignored, e.g. 90 leaves the prior value, which is 0 by default.
            LogUtil.d(TAG, "setMaxVideoDuration: "+seconds+"s");
            if(seconds >= 5 && seconds <= 60) {
                this.maxVideoDuration = seconds;
            } else {
                LogUtil.e(TAG, "setMaxVideoDuration Must In [5,60]");
            }
            return this;
        }

        @Override
        public GDTCustom2_0NativeConfig build() {
            return new GDTCustom2_0NativeConfig(this);
        }
    }

}
