/*
 * Entry point for this network's feed ads; it picks a concrete feed-list implementation from the
 * line item's server extras and delegates to it through CustomMultiFeedList.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.custom.multi.CustomMultiFeedList;
import com.welsalin.ads.mediation.helper.GDTHelper;

/**
 * <p>
 * 接入优量汇信息流广告
 */
public class GDTFeedList extends CustomMultiFeedList {

    public GDTFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    @Nullable
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        // Mode 1 builds GDTExpressFeedList and mode 2 builds GDTCustom2_0FeedList, both sharing
        // this object's feed and bidding listeners; any other value returns null.
        int mode = GDTHelper.getFeedListMode(lineItem.getServerExtras());
        switch (mode) {
            case 1:
                return new GDTExpressFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
            case 2:
                return new GDTCustom2_0FeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
            default:
                return null;
        }
    }

    @Override
    public String getMediationVersion() {
        return "4.530.1400.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return GDTHelper.getSdkVersion();
    }

}
