/*
 * Chooses the concrete GDT banner for the multi-banner framework. createBanner reads the banner
 * mode from the server extras and, only when the mode is 1, builds a GDT2_0Banner that receives
 * this object's ad and header-bidding listeners. Any other mode yields null.
 */
package com.welsalin.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.core.custom.multi.CustomMultiBanner;
import com.welsalin.ads.mediation.helper.GDTHelper;

public class GDTBanner extends CustomMultiBanner {
    @Override
    public String getNetworkSdkVersion() {
        return GDTHelper.getSdkVersion();
    }

    public GDTBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseBanner createBanner(Context context, ILineItem lineItem) {
        int mode = GDTHelper.getBannerMode(lineItem.getServerExtras());
        if (mode == 1) {
            return new GDT2_0Banner(context, lineItem, getAdListener(), getHeaderBiddingListener());
        }
        return null;
    }

    @Override
    public String getMediationVersion() {
        return "";
    }
}
