/*
 * Holds the display and playback options for Mintegral native video ads, with the same fields and
 * defaults as the feed-list config. A caller gets a builder from the static Builder() factory,
 * chains setters that each store and log one value, then calls build(). The config keeps that
 * builder and reads its fields on every getter call, so nothing is copied when the config is
 * built.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class MintegralNativeConfig extends NetworkConfig {
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Points at the builder that made this config; the getters read its fields live.
     */
    private Builder builder;

    private MintegralNativeConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isAllowFullScreen() {
        return builder.allowFullScreen;
    }

    public boolean allowVideoRefresh() {
        return builder.allowVideoRefresh;
    }

    public boolean allowLoopPlay() {
        return builder.allowLoopPlay;
    }

    public boolean allowScreenChange() {
        return builder.allowScreenChange;
    }

    public boolean progressVisibility() {
        return builder.progressVisibility;
    }

    public boolean soundIndicatorVisibility() {
        return builder.soundIndicatorVisibility;
    }

    /**
     * Returns false unless the deprecated setter was called with true.
     */
    @Deprecated
    public boolean videoSoundOnOff() {
        return builder.videoSoundOnOff;
    }

    public static class Builder {
        /**
         * Full screen and video refresh default to on; loop play, screen change and progress bar
         * default to off.
         */
        private boolean allowFullScreen = true;
        private boolean allowLoopPlay;
        private boolean allowScreenChange = false;
        private boolean allowVideoRefresh = true;
        private boolean progressVisibility;

        private Builder() {
        }

        /**
         * Every setter stores its argument, logs it with the class name as tag, and returns this
         * builder so calls can chain.
         */
        public Builder setIsAllowFullScreen(boolean allowFullScreen) {
            this.allowFullScreen = allowFullScreen;
            LogUtil.d("MintegralNativeConfig", "setIsAllowFullScreen: " + allowFullScreen);
            return this;
        }

        public Builder setAllowVideoRefresh(boolean allowVideoRefresh) {
            this.allowVideoRefresh = allowVideoRefresh;
            LogUtil.d("MintegralNativeConfig", "setAllowVideoRefresh: " + allowVideoRefresh);
            return this;
        }

        public Builder setAllowLoopPlay(boolean allowLoopPlay) {
            this.allowLoopPlay = allowLoopPlay;
            LogUtil.d("MintegralNativeConfig", "setAllowLoopPlay: " + allowLoopPlay);
            return this;
        }

        public Builder setAllowScreenChange(boolean allowScreenChange) {
            this.allowScreenChange = allowScreenChange;
            LogUtil.d("MintegralNativeConfig", "setAllowScreenChange: " + allowScreenChange);
            return this;
        }

        public Builder setProgressVisibility(boolean progressVisibility) {
            this.progressVisibility = progressVisibility;
            LogUtil.d("MintegralNativeConfig", "setProgressVisibility: " + progressVisibility);
            return this;
        }

        /**
         * True by default, so the sound indicator is shown unless a caller sets it off.
         */
        private boolean soundIndicatorVisibility = true;

        public Builder setSoundIndicatorVisibility(boolean soundIndicatorVisibility) {
            this.soundIndicatorVisibility = soundIndicatorVisibility;
            LogUtil.d("MintegralNativeConfig", "setSoundIndicatorVisibility: " + soundIndicatorVisibility);
            return this;
        }

        @Deprecated
        private boolean videoSoundOnOff = false;

        @Deprecated
        public Builder setVideoSoundOnOff(boolean videoSoundOnOff) {
            this.videoSoundOnOff = videoSoundOnOff;
            LogUtil.d("MintegralNativeConfig", "setVideoSoundOnOff: " + videoSoundOnOff);
            return this;
        }

        /**
         * The same builder instance goes into the config, so later changes to the builder are
         * visible through the config.
         */
        public MintegralNativeConfig build() {
            return new MintegralNativeConfig(this);
        }
    }
}
