package com.welsalin.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.custom.multi.CustomMultiFeedList;
import com.welsalin.ads.mediation.helper.BaiduHelper;

/**
 * Entry for Baidu feed ads: the video interstitial, which reads the feed list mode itself (6 =
 * before the video plays, otherwise while it pauses).
 */
public class BaiduFeedList extends CustomMultiFeedList {

    public BaiduFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    @Nullable
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        return new BaiduVideoInterstitialFeedList(context, lineItem, getFeedAdListener());
    }

    @Override
    public String getMediationVersion() {
        return BaiduHelper.getMediationVersion();
    }

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }
}
