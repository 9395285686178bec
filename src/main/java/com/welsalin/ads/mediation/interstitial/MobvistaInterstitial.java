/*
 * Version queries go to MintegralHelper, and the inner video interstitial is given this wrapper's
 * ad listener and header-bidding listener, so its events reach the listeners this wrapper holds.
 */
package com.welsalin.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseInterstitial;
import com.welsalin.ads.core.custom.multi.CustomMultiInterstitial;
import com.welsalin.ads.mediation.helper.MintegralAdMode;
import com.welsalin.ads.mediation.helper.MintegralHelper;

/**
 * Multi-ad wrapper that builds its inner Mintegral interstitial according to the line item's
 * interstitial mode.
 */
public class MobvistaInterstitial extends CustomMultiInterstitial {

    public MobvistaInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        // The tag names Mintegral while the class keeps the Mobvista name.
        TAG = "MintegralInterstitial";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return MintegralHelper.getMediationVersion();
    }

    @Nullable
    @Override
    protected BaseInterstitial createInterstitial(Context context, ILineItem lineItem) {
        // Only the video mode has an adapter; any other mode returns null.
        if (MintegralHelper.getInterstitialMode(lineItem.getServerExtras()) == MintegralAdMode.InterstitialMode.VIDEO) {
            // The mode is read from the server extras on each call, and a new adapter is built
            // every time it matches, sharing this wrapper's listeners rather than holding its own.
            return new MobvistaVideoInterstitial(context, lineItem, getAdListener(), getHeaderBiddingListener());
        }
        return null;
    }
}
