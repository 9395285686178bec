/*
 * A singleton that passes image requests to ImageLoader, with an optional target size. Without a
 * size it sends 0 for both width and height.
 */
package com.welsalin.ads.core.libs.a.b;

import android.widget.ImageView;

import com.welsalin.ads.core.libs.a.b.a.ImageSize;
import com.welsalin.ads.core.libs.image.loader.ImageLoader;

/**
 * NativeAdLayout 用的图片加载入口，交给 {@link ImageLoader}
 */
public class NativeImageLoader {
    private static final NativeImageLoader instance = new NativeImageLoader();

    public static NativeImageLoader getInstance() {
        return instance;
    }

    private NativeImageLoader() {
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, 0, 0);
    }

    /**
     * size must not be null, since its fields are read directly.
     */
    public void displayImage(String url, ImageView imageView, ImageSize size) {
        ImageLoader.getInstance().displayImage(url, imageView, size.width, size.height);
    }
}
