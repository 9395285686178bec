package com.welsalin.ads.core.libs.image.loader.option;

/**
 * 解码时的缩放方式
 */
public enum ImageScaleMode {
    // subsample by powers of two while the image stays at least as large as its target
    DEFAULT
}
