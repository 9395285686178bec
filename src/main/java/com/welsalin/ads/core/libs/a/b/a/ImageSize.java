/*
 * An immutable pair of target pixel dimensions.
 */
package com.welsalin.ads.core.libs.a.b.a;

/**
 * 目标尺寸（宽 width，高 height，像素）
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
