package com.welsalin.ads.mediation.networkconfig;

/**
 * App-download events of a TikTok (Toutiao) ad, passed on by ToutiaoAppDownloadHelper with the
 * SDK's arguments unchanged.
 */
public interface TikTokAppDownloadListener {

    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
