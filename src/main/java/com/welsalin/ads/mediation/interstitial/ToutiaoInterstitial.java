/*
 * Chooses which interstitial implementation serves a line item, based on the interstitial mode in
 * its server extras. It also reports the adapter and SDK version strings to the multi-interstitial
 * base.
 */
package com.welsalin.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.core.custom.multi.CustomMultiInterstitial;
import com.welsalin.ads.mediation.helper.ToutiaoHelper;

public class ToutiaoInterstitial extends CustomMultiInterstitial {
    @Override
    public String getMediationVersion() {
        return "5.3.0.5.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return ToutiaoHelper.getSdkVersion();
    }

    public ToutiaoInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseInterstitial createInterstitial(Context context, ILineItem lineItem) {
        // Modes map as follows: 2 to express, 0, 1, 3 and 4 to full-screen video, and 5 to the
        // normal interaction ad; each gets this wrapper's ad listener.
        switch (ToutiaoHelper.getInterstitialMode(lineItem.getServerExtras())) {
            case 2:
                return new ToutiaoExpressInterstitial(context, lineItem, getAdListener());
            case 0:
            case 1:
            case 3:
            case 4:
                return new ToutiaoFullScreenVideo(context, lineItem, getAdListener());
            case 5:
                return new ToutiaoNormalInterstitial(context, lineItem, getAdListener());
            default:
                // Unknown mode: no interstitial is created
                return null;
        }
    }
}
