package com.welsalin.ads.core.libs.a.b.a;

/**
 * 目标尺寸（宽 a，高 b，像素）
 */
public class e {
    public final int a;
    public final int b;

    public e(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
