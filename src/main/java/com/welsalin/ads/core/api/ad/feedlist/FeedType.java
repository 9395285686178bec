package com.welsalin.ads.core.api.ad.feedlist;

/**
 * The creative form of a feed or native ad.
 */
public enum FeedType {
    LARGE_IMAGE,
    SMALL_IMAGE,
    SMALL_IMAGE_VERTICAL,
    GROUP_IMAGE,
    VIDEO,
    UNKNOWN
}
