package com.welsalin.ads.core.api.ad.feedlist;

import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * The content of one feed ad (title, body, images, ...), as its adapter reads it.
 */
public class FeedData extends AdContentInfo {

    /**
     * A feed type is the content type of the same name.
     */
    public void setFeedType(FeedType feedType) {
        setContentType(ContentType.valueOf(feedType.name()));
    }
}
