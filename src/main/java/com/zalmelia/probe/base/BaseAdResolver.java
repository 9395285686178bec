/*
 * Sends a tracker event to the parse method for its ad type. Subclasses implement one method per
 * ad kind, and each receives the context given to the constructor.
 */
package com.zalmelia.probe.base;

import android.content.Context;

import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;

import java.util.List;

/**
 * Picks the parse method for the ad type of a tracker event.
 */
public abstract class BaseAdResolver {

    protected Context context;

    public BaseAdResolver(Context context) {
        this.context = context;
    }

    /**
     * A null tracker gives null. Native and feed-list ads share parseNativeAd, and any type not
     * listed goes to parseUnsupportedAd.
     */
    public AdData2 parseAd(TrackerInfo tracker) {
        if (tracker == null) {
            return null;
        }
        int adType = tracker.getAdType();
        if (adType == AdType.Banner.getType()) {
            return parseBannerAd(context, tracker);
        } else if (adType == AdType.Native.getType() || adType == AdType.FeedList.getType()) {
            return parseNativeAd(context, tracker);
        } else if (adType == AdType.Interstitial.getType()) {
            return parseInterstitialAd(context, tracker);
        } else if (adType == AdType.RewardedVideo.getType()) {
            return parseRewardAd(context, tracker);
        } else if (adType == AdType.Splash.getType()) {
            return parseSplashAd(context, tracker);
        }
        return parseUnsupportedAd(context, tracker);
    }

    public abstract AdData2 parseBannerAd(Context context, TrackerInfo tracker);

    public abstract AdData2 parseNativeAd(Context context, TrackerInfo tracker);

    public abstract AdData2 parseUnsupportedAd(Context context, TrackerInfo tracker);

    public abstract AdData2 parseInterstitialAd(Context context, TrackerInfo tracker);

    public abstract AdData2 parseRewardAd(Context context, TrackerInfo tracker);

    public abstract AdData2 parseSplashAd(Context context, TrackerInfo tracker);

    /**
     * parseAd never calls this list variant, so it has to be called directly.
     */
    public abstract List<AdData2> parseNativeAdList(Context context, TrackerInfo tracker);
}
