package com.welsalin.ads.mediation.feedlist;

import android.content.Context;

import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokFeedListConfig;

/**
 * Video-patch (贴片) feed list (feedlist_mode 6): Toutiao native ads loaded and rendered as in
 * ToutiaoCustomFeedList, reported with ad mode 6 and configured by TikTokFeedListConfig.
 */
public class ToutiaoCustomPatchFeedList extends ToutiaoCustomFeedList {

    public ToutiaoCustomPatchFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
    }

    @Override
    protected TikTokAppDownloadListener getConfigAppDownloadListener() {
        TikTokFeedListConfig config = getNetworkConfigOrGlobal(TikTokFeedListConfig.class);
        return config != null ? config.getAppDownloadListener() : null;
    }

    @Override
    protected int getAdMode() {
        return 6;
    }
}
