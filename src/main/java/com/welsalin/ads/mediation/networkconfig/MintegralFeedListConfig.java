/*
 * Holds playback and display options for Mintegral feed-list video ads: full screen, video
 * refresh, loop play, screen change, progress bar and sound indicator. Callers get a builder from
 * the static Builder() factory and chain setters, each of which logs the new value and returns the
 * same builder, then call build(). The built config holds the builder itself and reads its fields
 * on every getter call, so no values are copied at build time.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class MintegralFeedListConfig extends NetworkConfig {

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Shared with the builder that built this config; every getter reads straight through this
     * reference.
     */
    private Builder builder;

    private MintegralFeedListConfig(Builder builder) {
        this.builder = builder;
    }

    //公共
    public boolean IsAllowFullScreen() {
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
     * Reports the deprecated flag, which stays false unless its deprecated setter is called.
     */
    @Deprecated
    public boolean videoSoundOnOff() {
        return builder.videoSoundOnOff;
    }

    public static class Builder {
        /**
         * Defaults: full screen and video refresh are on; loop play, screen change and progress
         * bar are off.
         */
        private boolean allowFullScreen = true;
        private boolean allowLoopPlay;
        private boolean allowScreenChange = false;
        private boolean allowVideoRefresh = true;
        private boolean progressVisibility;

        private Builder() {
        }

        /**
         * Each setter records the value, logs it under the class name as tag, and returns this
         * builder for chaining.
         */
        public Builder setIsAllowFullScreen(boolean allowFullScreen) {
            this.allowFullScreen = allowFullScreen;
            LogUtil.d("MintegralFeedListConfig", "setIsAllowFullScreen: " + allowFullScreen);
            return this;
        }

        public Builder setAllowVideoRefresh(boolean allowVideoRefresh) {
            this.allowVideoRefresh = allowVideoRefresh;
            LogUtil.d("MintegralFeedListConfig", "setAllowVideoRefresh: " + allowVideoRefresh);
            return this;
        }

        public Builder setAllowLoopPlay(boolean allowLoopPlay) {
            this.allowLoopPlay = allowLoopPlay;
            LogUtil.d("MintegralFeedListConfig", "setAllowLoopPlay: " + allowLoopPlay);
            return this;
        }

        public Builder setAllowScreenChange(boolean allowScreenChange) {
            this.allowScreenChange = allowScreenChange;
            LogUtil.d("MintegralFeedListConfig", "setAllowScreenChange: " + allowScreenChange);
            return this;
        }

        public Builder setProgressVisibility(boolean progressVisibility) {
            this.progressVisibility = progressVisibility;
            LogUtil.d("MintegralFeedListConfig", "setProgressVisibility: " + progressVisibility);
            return this;
        }

        /**
         * Starts true, so the sound indicator shows unless a caller turns it off.
         */
        private boolean soundIndicatorVisibility = true;

        public Builder setSoundIndicatorVisibility(boolean soundIndicatorVisibility) {
            this.soundIndicatorVisibility = soundIndicatorVisibility;
            LogUtil.d("MintegralFeedListConfig", "setSoundIndicatorVisibility: " + soundIndicatorVisibility);
            return this;
        }

        @Deprecated
        private boolean videoSoundOnOff = false;

        @Deprecated
        public Builder setVideoSoundOnOff(boolean videoSoundOnOff) {
            this.videoSoundOnOff = videoSoundOnOff;
            LogUtil.d("MintegralFeedListConfig", "setVideoSoundOnOff: " + videoSoundOnOff);
            return this;
        }

        /**
         * Passes this builder rather than a copy, so setters called after build() still reach the
         * returned config.
         */
        public MintegralFeedListConfig build() {
            return new MintegralFeedListConfig(this);
        }
    }
}
