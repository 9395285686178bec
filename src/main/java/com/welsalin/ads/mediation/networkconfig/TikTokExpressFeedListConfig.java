/*
 * Builds feed-list express settings on the shared app-download config: Builder() returns a
 * Builder, chained setters record the interrupt and remove-after-dislike flags, and build() wraps
 * the Builder, which the getters read from. Static helpers give a default express view width from
 * the screen in dp and a fixed height.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.content.Context;

import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;

@SuppressWarnings({"WeakerAccess", "unused"})
public class TikTokExpressFeedListConfig extends TikTokAppDownloadConfig {
    private Builder builder;

    private TikTokExpressFeedListConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static Builder Builder() {
        TAG = "TikTokExpressFeedListConfig";
        return new Builder();
    }

    public static int getDefaultExpressViewAcceptedWidth(Context context) {
        return ScreenUtil.getScreenWidthDp(context);
    }

    // Always 0, independent of the screen, unlike the width helper above.
    public static int getDefaultExpressViewAcceptedHeight() {
        return 0;
    }

    public boolean isCanInterruptVideoPlay() {
        return builder.canInterruptVideoPlay;
    }

    // Returns null if setRemoveAdAfterClickDislike was never called, since the field is a boxed
    // Boolean with no default; callers unboxing it must handle that.
    public Boolean isRemoveAdAfterClickDislike() {
        return builder.removeAdAfterClickDislike;
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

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

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        /**
         * The setter's primitive argument is autoboxed into this field, so once set it is never
         * null.
         */
        private Boolean removeAdAfterClickDislike;
        public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
            this.removeAdAfterClickDislike = removeAdAfterClickDislike;
            LogUtil.d(TAG, "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
            return this;
        }

        @Override
        public TikTokExpressFeedListConfig build() {
            return new TikTokExpressFeedListConfig(this);
        }
    }
}
