/*
 * Builds draw-feed express settings: Builder() hands out a Builder, setCanInterruptVideoPlay and
 * the listener setter chain on it, and build() wraps that same Builder, whose fields the config
 * reads back on each getter call. Static helpers supply the screen width and height in dp as the
 * default express view size.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.content.Context;

import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TikTokExpressDrawFeedListConfig extends TikTokAppDownloadConfig {
    // Kept rather than copied, so setters called on the Builder after build() still change what
    // isCanInterruptVideoPlay returns.
    private Builder builder;

    private TikTokExpressDrawFeedListConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static Builder Builder() {
        TAG = "TikTokExpressDrawFeedListConfig";
        return new Builder();
    }

    public boolean isCanInterruptVideoPlay() {
        return builder.canInterruptVideoPlay;
    }

    public static int getDefaultExpressViewAcceptedWidth(Context context) {
        return ScreenUtil.getScreenWidthDp(context);
    }

    public static int getDefaultExpressViewAcceptedHeight(Context context) {
        return ScreenUtil.getScreenHeightDp(context);
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        /**
         * Defaults to false when the setter is never called.
         */
        private boolean canInterruptVideoPlay;
        /**
         * 视频自动播放期间，是否允许用户关闭或者跳过广告。
         *
         * @param canInterrupt 是否允许用户关闭或者跳过广告
         */
        public Builder setCanInterruptVideoPlay(boolean canInterrupt) {
            LogUtil.d(TAG, "setCanInterruptVideoPlay: " + canInterrupt);
            canInterruptVideoPlay = canInterrupt;
            return this;
        }

        /**
         * Narrows the return type so chained calls keep access to this Builder's own setters.
         */
        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokExpressDrawFeedListConfig build() {
            return new TikTokExpressDrawFeedListConfig(this);
        }
    }
}
