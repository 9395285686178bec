/*
 * Entry point for this network's feed lists: it reports the SDK and mediation version strings.
 * createFeedList picks a concrete BaseFeedList by a mode number read from the line item's server
 * extras, and hands each the shared FeedAdListener.
 */
package com.welsalin.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseFeedList;
import com.welsalin.ads.core.custom.multi.CustomMultiFeedList;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;

public class ToutiaoFeedList extends CustomMultiFeedList {

    @Override
    public String getNetworkSdkVersion() {
        return ToutiaoHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        // Returns a fixed string, independent of the SDK version reported above.
        return "5.3.0.5.0";
    }

    public ToutiaoFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem line) {
        // Modes 0 to 6 each map to one implementation, with mode 1 giving the template feed list;
        // any other value returns null, so no feed list is created.
        int mode = ToutiaoHelper.getFeedListMode(line.getServerExtras());
        switch (mode) {
            case 0:
                return new ToutiaoCustomFeedList(context, line, getFeedAdListener());
            case 1:
                return new ToutiaoExpressFeedList(context, line, getFeedAdListener());
            case 2:
                return new ToutiaoDrawFeedList(context, line, getFeedAdListener());
            case 3:
                return new ToutiaoExpressDrawFeedList(context, line, getFeedAdListener());
            case 4:
                return new ToutiaoCustomBannerFeedList(context, line, getFeedAdListener());
            case 5:
                return new ToutiaoCustomInterstitialFeedList(context, line, getFeedAdListener());
            case 6:
                return new ToutiaoCustomPatchFeedList(context, line, getFeedAdListener());
            default:
                return null;
        }
    }
}
