/*
 * Picks, from a mode value in the line item's server extras, which feed-list adapter handles an ad
 * slot, and reports the SDK and mediation version strings. Each adapter made here gets this
 * object's feed and header-bidding listeners.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.custom.multi.CustomMultiFeedList;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;

public class KuaiShouFeedList extends CustomMultiFeedList {
    public KuaiShouFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected @Nullable
    BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        // Feed list mode: 0 = custom, 1 = express, 2 = draw
        switch (KuaiShouHelper.getFeedListMode(lineItem.getServerExtras())) {
            // Mode 1 uses the express adapter, whose views are rendered by the SDK.
            case 1:
                return new KuaiShouExpressFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
            case 2:
                return new KuaiShouDrawFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
            case 0:
                return new KuaiShouCustomFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
            // Any mode other than 0, 1 or 2 yields null, so no adapter is made for that line item.
            default:
                return null;
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return KuaiShouHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        // A fixed string set in code, not read from the SDK.
        return "3.3.44.0";
    }
}
