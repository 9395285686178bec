/*
 * Holds per-display decoding and caching choices, built by the Builder and read by ImageLoader.
 * Both caching flags start false, the bitmap config starts at ARGB_8888, and scaling starts at
 * DEFAULT.
 */
package com.welsalin.ads.core.libs.image.loader;

import android.graphics.Bitmap;

import com.welsalin.ads.core.libs.image.loader.option.ImageScaleMode;

/**
 * 图片显示选项
 */
public class ImageOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    /**
     * Passed to BitmapFactory as inPreferredConfig, which is a preference the decoder may not
     * follow.
     */
    final Bitmap.Config bitmapConfig;
    /**
     * ImageLoader.decode subsamples only when this is DEFAULT.
     */
    final ImageScaleMode imageScaleType;

    private ImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        imageScaleType = builder.imageScaleType;
    }

    public static class Builder {
        /**
         * Caching in memory and on disk are both off unless switched on.
         */
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleMode imageScaleType = ImageScaleMode.DEFAULT;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder imageScaleType(ImageScaleMode imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
