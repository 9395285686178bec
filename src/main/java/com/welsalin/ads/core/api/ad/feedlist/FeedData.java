package com.welsalin.ads.core.api.ad.feedlist;

import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * The content of one feed ad (title, body, images, ...), as its adapter reads it.
 */
public class FeedData extends AdContentInfo {
}
