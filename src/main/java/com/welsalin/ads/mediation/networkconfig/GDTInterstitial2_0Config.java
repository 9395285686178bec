/*
 * Gathers GDT interstitial 2.0 settings: a VideoOption plus minimum and maximum video durations in
 * seconds. The setters log their input, store the option as given and accept durations only within
 * [5,60]. build hands the builder itself to the config, whose getters read from it.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.qq.e.ads.cfg.VideoOption;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class GDTInterstitial2_0Config extends NetworkConfig {
    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private GDTInterstitial2_0Config(Builder builder) {
        this.builder = builder;
    }

    public VideoOption getVideoOption() {
        return builder.videoOption;
    }

    public int getMinVideoDuration() {
        // Defaults to 0 when no valid minimum was set.
        return builder.minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return builder.maxVideoDuration;
    }

    public static class Builder {
        private VideoOption videoOption;
        private int minVideoDuration;
        private int maxVideoDuration;

        private Builder() {
        }

        public Builder setVideoOption(VideoOption option) {
            videoOption = option;
            LogUtil.d("GDTInterstitial2_0Config","setVideoOption");
            return this;
        }

        public Builder setMinVideoDuration(int seconds) {
            LogUtil.d("GDTInterstitial2_0Config","setMinVideoDuration: "+seconds+"s");
            // Inclusive range check: with 20 the field becomes 20, while with 0 or 120 an error is
            // logged and the field is left unchanged.
            if(seconds >= 5 && seconds <= 60) {
                minVideoDuration = seconds;
            } else {
                LogUtil.e("GDTInterstitial2_0Config","setMinVideoDuration Must In [5,60]");
            }
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            LogUtil.d("GDTInterstitial2_0Config","setMaxVideoDuration: "+seconds+"s");
            // Checked without regard to the minimum; the maximum is tested against [5,60] alone.
            if(seconds >= 5 && seconds <= 60) {
                maxVideoDuration = seconds;
            } else {
                LogUtil.e("GDTInterstitial2_0Config","setMaxVideoDuration Must In [5,60]");
            }
            return this;
        }

        public GDTInterstitial2_0Config build() {
            return new GDTInterstitial2_0Config(this);
        }
    }

}
