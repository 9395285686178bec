package com.welsalin.ads.mediation.gromore_fetcher.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.gromore_fetcher.TrackInfo;

/**
 * Reads the network ad behind a GMSplashAd by reflection, along the path the probe's
 * NetworkAdResolver walks: the adapter listener field, the TTBaseAd it holds and, when that is the
 * Pangle splash ad, its TTSplashAd. Any other network or a missing link gives null.
 */
public class MBSplashFetcher {
    private static final String TAG = "MBSplashFetcher";

    public static TrackInfo fetch(Context context, GMSplashAd splashAd) {
        try {
            Object listener = MBRewardedFetcher.findValue(splashAd, "com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener");
            Object baseAd = MBRewardedFetcher.findValue(listener, "com.bytedance.msdk.base.TTBaseAd");
            if (baseAd == null || !"com.bytedance.msdk.adapter.pangle.PangleSplashAdapter$PangleSplashAd".equals(baseAd.getClass().getName())) {
                LogUtil.d(TAG, "No Pangle Splash Ad Found");
                return null;
            }
            TTSplashAd ad = (TTSplashAd) MBRewardedFetcher.findValue(baseAd, TTSplashAd.class.getName());
            return ad != null ? MBRewardedFetcher.toTrackInfo(ad.getInteractionType()) : null;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }
}
