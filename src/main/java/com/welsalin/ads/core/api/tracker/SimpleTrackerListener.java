/*
 * Implements every TrackerListener callback as a no-op, so an app overrides only the events it
 * tracks. The first twelve callbacks take a TrackerInfo for a single ad, and the last twelve take
 * an AdUnitInfo for the whole ad unit.
 */
package com.welsalin.ads.core.api.tracker;

/**
 * TrackerListener with empty callbacks; override the ones needed.
 */
public class SimpleTrackerListener implements TrackerListener {

    @Override
    public void onAdRequest(TrackerInfo info) {
    }

    @Override
    public void onAdLoaded(TrackerInfo info) {
    }

    @Override
    public void onAdFailedToLoad(TrackerInfo info) {
    }

    @Override
    public void onAdCallShow(TrackerInfo info) {
    }

    @Override
    public void onAdShown(TrackerInfo info) {
    }

    @Override
    public void onAdClicked(TrackerInfo info) {
    }

    @Override
    public void onAdSkipped(TrackerInfo info) {
    }

    @Override
    public void onAdClosed(TrackerInfo info) {
    }

    @Override
    public void onVideoStarted(TrackerInfo info) {
    }

    @Override
    public void onVideoCompleted(TrackerInfo info) {
    }

    @Override
    public void onRewarded(TrackerInfo info) {
    }

    @Override
    public void onRewardFailed(TrackerInfo info) {
    }

    /**
     * The unit-level counterpart of onAdRequest; the ad-unit callbacks below follow the same order
     * as the per-ad list above.
     */
    @Override
    public void onAdUnitRequest(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitLoaded(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitFailedToLoad(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitCallShow(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitShown(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitClicked(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitSkipped(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitClosed(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitVideoStarted(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitVideoCompleted(AdUnitInfo info) {
    }

    @Override
    public void onAdUnitRewarded(AdUnitInfo info) {
    }

    /**
     * The last of the ad-unit callbacks; a new abstract TrackerListener method would also need an
     * empty override here for this class to compile.
     */
    @Override
    public void onAdUnitRewardFailed(AdUnitInfo info) {
    }
}
