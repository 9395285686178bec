/*
 * Picks the Toutiao banner implementation for a line item. createBanner reads the banner mode from
 * the line item's server extras each time it runs. Both banner types receive this banner's ad
 * listener. The class also reports the Toutiao SDK version from ToutiaoHelper and a fixed
 * mediation version string.
 */
package com.welsalin.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.core.custom.multi.CustomMultiBanner;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;

public class ToutiaoBanner extends CustomMultiBanner {
    @Override
    public String getNetworkSdkVersion() {
        return ToutiaoHelper.getSdkVersion();
    }

    public ToutiaoBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseBanner createBanner(Context context, ILineItem lineItem) {
        // banner_mode 0 is the SDK's ready-made banner, 1 the express (template) banner; other
        // modes create no banner.
        switch (ToutiaoHelper.getBannerMode(lineItem.getServerExtras())) {
            case 0:
                return new ToutiaoNormalBanner(context, lineItem, getAdListener());
            case 1:
                return new ToutiaoExpressBanner(context, lineItem, getAdListener());
            default:
                return null;
        }
    }

    @Override
    public String getMediationVersion() {
        // A fixed string, independent of the line item.
        return "5.3.0.5.0";
    }
}
