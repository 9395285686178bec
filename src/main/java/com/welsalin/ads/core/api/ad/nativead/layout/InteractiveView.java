/*
 * Fourteen view roles of a native ad layout, covering text fields, media, rating, price, store and
 * root.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

/**
 * 原生广告布局中可交互（可点击）的视图
 */
public enum InteractiveView {
    Title,
    SubTitle,
    Body,
    Advertiser,
    CallToAction,
    IconLayout,
    MediaViewLayout,
    AdChoicesLayout,
    RatingBar,
    RatingTextView,
    Price,
    Store,
    RootLayout,
    CustomView
}
