package com.welsalin.ads.core.libs.a.b;

import android.widget.ImageView;

import com.welsalin.ads.core.libs.a.b.a.e;
import com.welsalin.ads.core.libs.image.loader.ImageLoader;

/**
 * NativeAdLayout 用的图片加载入口，交给 {@link ImageLoader}
 */
public class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    private d_2() {
    }

    public void a(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, 0, 0);
    }

    public void a(String url, ImageView imageView, e size) {
        ImageLoader.getInstance().displayImage(url, imageView, size.a, size.b);
    }
}
