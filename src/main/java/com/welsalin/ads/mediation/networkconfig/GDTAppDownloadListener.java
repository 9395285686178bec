package com.welsalin.ads.mediation.networkconfig;

/**
 * App-download states of a GDT native app ad, as GDTFeedListHelper reads them from the ad's app
 * status. Each event carries the app name; progress is in percent.
 */
public interface GDTAppDownloadListener {

    void onIdle(String appName);

    void onInstalled(String appName);

    void onDownloadActive(String appName, int progress);

    void onDownloadFinished(String appName);

    void onDownloadFailed(String appName);

    void onDownloadPaused(String appName);
}
