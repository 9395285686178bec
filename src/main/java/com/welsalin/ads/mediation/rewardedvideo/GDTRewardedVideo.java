/*
 * Chooses the concrete rewarded video for a line item from the mode in its server extras. Mode 0
 * builds GDTNormalRewardedVideo, wired to this wrapper and its listeners. Mode 2 builds
 * GDTInterstitialRewardedVideo with only the ad listener.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.base.BaseRewardedVideo;
import com.welsalin.ads.core.custom.multi.CustomMultiRewardedVideo;
import com.welsalin.ads.mediation.helper.GDTHelper;

public class GDTRewardedVideo extends CustomMultiRewardedVideo {

    public GDTRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    public String getNetworkSdkVersion() {
        return GDTHelper.getSdkVersion();
    }

    @Override
    protected @Nullable
    BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem) {
        int videoMode = GDTHelper.getRewardedVideoMode(lineItem.getServerExtras());
        switch (videoMode) {
            // 全屏视频
            case 0:
                return new GDTNormalRewardedVideo(context, lineItem, this, getAdListener(), getHeaderBiddingListener());
            // 插屏视频
            case 2:
                return new GDTInterstitialRewardedVideo(context, lineItem, getAdListener());
        }
        // Any other mode value returns null, so no ad object is created for that line item.
        return null;
    }

    @Override
    public String getMediationVersion() {
        return "4.530.1400.0";
    }
}
