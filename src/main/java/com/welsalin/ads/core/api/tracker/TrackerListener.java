package com.welsalin.ads.core.api.tracker;

/**
 * Receives every tracked step of the SDK's ads: each line item's request, load, show, click ... and
 * the same steps of each ad unit. Register it with WelsaLinAdsTracker.
 */
public interface TrackerListener {

    void onAdRequest(TrackerInfo info);

    void onAdLoaded(TrackerInfo info);

    void onAdFailedToLoad(TrackerInfo info);

    void onAdCallShow(TrackerInfo info);

    void onAdShown(TrackerInfo info);

    void onAdClicked(TrackerInfo info);

    void onAdSkipped(TrackerInfo info);

    void onAdClosed(TrackerInfo info);

    void onVideoStarted(TrackerInfo info);

    void onVideoCompleted(TrackerInfo info);

    void onRewarded(TrackerInfo info);

    void onRewardFailed(TrackerInfo info);

    void onAdUnitRequest(AdUnitInfo info);

    void onAdUnitLoaded(AdUnitInfo info);

    void onAdUnitFailedToLoad(AdUnitInfo info);

    void onAdUnitCallShow(AdUnitInfo info);

    void onAdUnitShown(AdUnitInfo info);

    void onAdUnitClicked(AdUnitInfo info);

    void onAdUnitSkipped(AdUnitInfo info);

    void onAdUnitClosed(AdUnitInfo info);

    void onAdUnitVideoStarted(AdUnitInfo info);

    void onAdUnitVideoCompleted(AdUnitInfo info);

    void onAdUnitRewarded(AdUnitInfo info);

    void onAdUnitRewardFailed(AdUnitInfo info);
}
