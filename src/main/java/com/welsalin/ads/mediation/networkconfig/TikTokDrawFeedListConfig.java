/*
 * Configures TikTok draw feed-list ads: whether video play may be interrupted, a pause icon and
 * its size, plus the inherited app download listener. The pause icon can come from a Bitmap, a
 * Drawable or a resource id, and each setter clears the other two sources so only one stays set.
 * getPauseIcon resolves them in the order Bitmap, Drawable, resource id, and falls back to the
 * packaged default icon when a conversion or decode fails.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.utils.BitmapUtil;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediations.R;

public class TikTokDrawFeedListConfig extends TikTokAppDownloadConfig {
    public static int DEFAULT_PAUSE_ICON = R.drawable.ic_toutiao_pause_icon;

    public static Builder Builder() {
        TAG = "TikTokDrawFeedListConfig";
        return new Builder();
    }

    /**
     * Typed reference to the same builder passed to super; it is needed because the parent's field
     * is private and typed to the base builder.
     */
    private Builder builder;

    private TikTokDrawFeedListConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    public boolean isCanInterruptVideoPlay() {
        return builder.canInterruptVideoPlay;
    }

    public Bitmap getPauseIcon(Context context) {
        // A set Bitmap is returned as is, and the context is not used.
        if (builder.pauseBitmap != null) return builder.pauseBitmap;
        try {
            if (builder.pauseDrawable != null) {
                return BitmapUtil.drawableToBitmap(builder.pauseDrawable);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return decodeDefaultPauseIcon(context);
        }
        try {
            // A resource id of 0, left by setPauseIcon(0), yields null rather than the default
            // icon.
            if (builder.pauseIconResId != 0) {
                return BitmapFactory.decodeResource(context.getResources(), builder.pauseIconResId);
            } else return null;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return decodeDefaultPauseIcon(context);
        }
    }

    private Bitmap decodeDefaultPauseIcon(Context context) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), DEFAULT_PAUSE_ICON);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getPauseIconSize() {
        // The setter clamps to [20, 200], so 50 appears only when no size was set. For example,
        // setting 250 stores 200, and setting 10 stores 20.
        return builder.pauseIconSize > 0 ? builder.pauseIconSize : 50;
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {
        }

        /**
         * False unless its setter is called.
         */
        private boolean canInterruptVideoPlay;

        public Builder setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
            LogUtil.d(TAG, "setCanInterruptVideoPlay: " + canInterruptVideoPlay);
            this.canInterruptVideoPlay = canInterruptVideoPlay;
            return this;
        }

        private Bitmap pauseBitmap;
        private Drawable pauseDrawable;

        /**
         * setPauseIcon 优先级问题：删掉前一个的设置
         */
        private void clearPauseIcon() {
            pauseBitmap = null;
            pauseDrawable = null;
            pauseIconResId = 0;
        }

        public Builder setPauseIcon(@NonNull Bitmap pauseBitmap) {
            // The resource id starts at the default icon, so this branch runs on a first call
            // whenever that id is above zero.
            if (pauseDrawable != null || pauseIconResId > 0) {
                LogUtil.e(TAG, "Already Has setPauseIcon Drawable Or Id, Bitmap Will Override Them.");
                clearPauseIcon();
            }
            this.pauseBitmap = pauseBitmap;
            return this;
        }

        public Builder setPauseIcon(@NonNull Drawable pauseDrawable) {
            if (pauseBitmap != null || pauseIconResId > 0) {
                LogUtil.e(TAG, "Already Has setPauseIcon Bitmap Or Id, Drawable Will Override Them.");
                clearPauseIcon();
            }
            this.pauseDrawable = pauseDrawable;
            return this;
        }

        /**
         * Starts at the packaged default, so with no setter call getPauseIcon decodes the default
         * icon.
         */
        private int pauseIconResId = DEFAULT_PAUSE_ICON;

        public Builder setPauseIcon(int pauseIconResId) {
            if (pauseBitmap != null || pauseDrawable != null) {
                LogUtil.e(TAG, "Already Has setPauseIcon Bitmap Or Drawable, Id Will Override Them.");
                clearPauseIcon();
            }
            this.pauseIconResId = pauseIconResId;
            return this;
        }

        private int pauseIconSize;

        public Builder setPauseIconSize(int pauseIconSize) {
            // The bounds clamp inclusively: 20 or below becomes 20, 200 or above becomes 200, and
            // 100 passes through unchanged.
            if (pauseIconSize <= 20) {
                LogUtil.e(TAG, "Pause Icon Size Must in [20, 200].");
                pauseIconSize = 20;
            } else if (pauseIconSize >= 200) {
                LogUtil.e(TAG, "Pause Icon Size Must in [20, 200].");
                pauseIconSize = 200;
            }
            this.pauseIconSize = pauseIconSize;
            return this;
        }

        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener appDownloadListener) {
            super.setAppDownloadListener(appDownloadListener);
            return this;
        }

        @Override
        public TikTokDrawFeedListConfig build() {
            return new TikTokDrawFeedListConfig(this);
        }
    }
}
