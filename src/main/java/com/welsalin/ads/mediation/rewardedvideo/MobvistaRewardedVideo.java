/*
 * Chooses the concrete rewarded video implementation for this network from the rewarded video mode
 * in the line item's server extras, and hands the chosen implementation this wrapper's ad and
 * header-bidding listeners.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.core.custom.multi.CustomMultiRewardedVideo;
import com.welsalin.ads.mediation.helper.MintegralHelper;

public class MobvistaRewardedVideo extends CustomMultiRewardedVideo {

    @Override
    protected void setTag() {
        // Sets the log tag through the hook the base class provides.
        TAG = "MintegralRewardedVideo";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    public MobvistaRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem) {
        int rewardedVideoMode = MintegralHelper.getRewardedVideoMode(lineItem.getServerExtras());
        // mode 0 is the normal rewarded video
        if (rewardedVideoMode == 0) {
            return new MobvistaNormalRewardedVideo(context, lineItem, getAdListener(), getHeaderBiddingListener());
        }
        // Any other mode gives null, which the nullable contract of createRewardedVideo allows.
        return null;
    }

    @Override
    public String getMediationVersion() {
        return "16.4.17.0";
    }
}
