/*
 * Builds splash settings on the app-download base: Builder() returns a Builder,
 * setImageAcceptedSize validates and stores the image size, and build() wraps the Builder, whose
 * fields the two size getters read at call time. Static helpers return the screen size in dp,
 * widened to float, as the default express view size.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.content.Context;

import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;

@SuppressWarnings("WeakerAccess")
public class TikTokSplashConfig extends TikTokAppDownloadConfig {
    private Builder builder;

    private TikTokSplashConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public static Builder Builder() {
        TAG = "TikTokSplashConfig";
        return new Builder();
    }

    public int getImageAcceptedWidth() {
        return builder.imageAcceptedWidth;
    }

    public int getImageAcceptedHeight() {
        return builder.imageAcceptedHeight;
    }


    /**
     * @return Express View默认的宽度dp值，即屏宽（单位dp）
     */
    public static float getDefaultExpressViewAcceptedWidth(Context context) {
        return ScreenUtil.getScreenWidthDp(context);
    }

    /**
     * @return Express View默认的高度dp值，即屏高（单位dp）
     */
    public static float getDefaultExpressViewAcceptedHeight(Context context) {
        return ScreenUtil.getScreenHeightDp(context);
    }


    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        /**
         * Both stay 0 until a size that passes isValidSize is set.
         */
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;

        /**
         * Width and height are checked separately, so one can be stored while the other is
         * rejected; for example (720, 0) stores width 720, leaves height at its previous value and
         * logs an error for height.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            if (isValidSize(width)) {
                imageAcceptedWidth = width;
            } else {
                LogUtil.e(TAG, "setImageAcceptedSize: width Must Be 0 Or MATCH_PARENT");
            }

            if (isValidSize(height)) {
                imageAcceptedHeight = height;
            } else {
                LogUtil.e(TAG, "setImageAcceptedSize: height Must Be 0 Or MATCH_PARENT");
            }
            return this;
        }

        // -1 stands for match parent; otherwise the size must be positive
        private boolean isValidSize(int size) {
            // For example 1 and -1 pass, while 0 and -2 fail.
            if (size == -1 || size > 0) {
                return true;
            } else {
                return false;
            }
        }
        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        @Override
        public TikTokSplashConfig build() {
            return new TikTokSplashConfig(this);
        }
    }
}
