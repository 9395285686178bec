package com.welsalin.ads.mediation.networkconfig;

/**
 * The app's callbacks for the download of an app that a KuaiShou download ad promotes. Set it in
 * KuaiShouCustomFeedListConfig or KuaiShouCustomNativeConfig.
 */
public interface KuaiShouAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
