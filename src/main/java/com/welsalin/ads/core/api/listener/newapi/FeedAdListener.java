package com.welsalin.ads.core.api.listener.newapi;

import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * Feed list listener with empty callbacks; shown, clicked and closed name the line item and the feed.
 */
public class FeedAdListener {

    public void onAdLoaded(ILineItem adBean) {
    }

    public void onAdFailedToLoad(AdError error) {
    }

    public void onAdShown(ILineItem adBean, Feed feed) {
    }

    public void onAdClicked(ILineItem adBean, Feed feed) {
    }

    public void onAdClosed(ILineItem adBean, Feed feed) {
    }
}
