/*
 * Holds the image loader's settings, which the Builder sets and ImageLoader reads in init. Default
 * display options are filled in when none are given.
 */
package com.welsalin.ads.core.libs.image.loader;

import android.content.Context;

/**
 * 图片加载器配置
 */
public class ImageLoaderConfig {
    final Context context;
    final int memoryCacheSize;
    final ImageOptions defaultDisplayImageOptions;

    private ImageLoaderConfig(Builder builder) {
        context = builder.context;
        memoryCacheSize = builder.memoryCacheSize;
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null
                ? builder.defaultDisplayImageOptions : new ImageOptions.Builder().build();
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to an eighth of the maximum heap, clamped to int; e.g. 256 MiB gives 32 MiB.
         */
        private int memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        private ImageOptions defaultDisplayImageOptions;

        public Builder(Context context) {
            // Keeps the application context when there is one, so the config does not hold on to
            // an Activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        // in bytes
        public Builder memoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public Builder defaultDisplayImageOptions(ImageOptions options) {
            this.defaultDisplayImageOptions = options;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
