/*
 * Sends each app-download event from a Toutiao ad to up to three listeners: the per-ad
 * TikTokAppDownloadListener passed in, the listener from the global TikTokGlobalConfig, and an
 * app-wide AppDownloadListener set through setAppDownloadListener. Every report method notifies
 * them in that order and skips any that is null. The global listener is looked up on the first
 * report and then cached in static state shared by all ads. Only the app-wide listener also
 * receives the line item.
 */
package com.welsalin.ads.mediation.helper;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.TikTokGlobalConfig;

public class ToutiaoAppDownloadHelper {

    /**
     * Set before the global config is looked up, so a missing config is cached as a null listener
     * and is never looked up again.
     */
    private static boolean globalConfigLoaded;

    /**
     * App-wide listener shared by every ad; setAppDownloadListener replaces or clears it.
     */
    private static AppDownloadListener appDownloadListener;
    /**
     * Listener taken from TikTokGlobalConfig; it is meaningful only once globalConfigLoaded is
     * true.
     */
    private static TikTokAppDownloadListener tikTokListener;

    /**
     * Returns the cached global listener and loads it only on the first call. A global config
     * registered after that first report is not picked up.
     */
    private static TikTokAppDownloadListener getTikTokListener() {
        if (!globalConfigLoaded) {
            globalConfigLoaded = true;
            TikTokGlobalConfig globalConfig = NetworkConfigs
                    .getGlobalNetworkConfig(TikTokGlobalConfig.class);
            tikTokListener = globalConfig != null ? globalConfig.getAppDownloadListener() : null;
        }
        return tikTokListener;
    }

    /**
     * The calls are not wrapped, so a listener that throws stops the listeners after it from being
     * notified of this event.
     */
    public static void reportOnIdle(ILineItem lineItem, TikTokAppDownloadListener listener) {
        if (listener != null) {
            listener.onIdle();
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onIdle();
        }

        if (appDownloadListener != null) {
            appDownloadListener.onIdle(lineItem);
        }
    }

    /**
     * Byte counts and names are passed unchanged to all three listeners. Nothing here checks that
     * currentBytes stays within totalBytes.
     */
    public static void reportOnDownloadActive(ILineItem lineItem, TikTokAppDownloadListener listener, long totalBytes, long currentBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadActive(totalBytes, currentBytes, fileName, appName);
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onDownloadActive(totalBytes, currentBytes, fileName, appName);
        }

        if (appDownloadListener != null) {
            appDownloadListener.onDownloadActive(lineItem, totalBytes, currentBytes, fileName, appName);
        }
    }

    /**
     * Same fan-out and order as the active event, with the same byte counts and names.
     */
    public static void reportOnDownloadPaused(ILineItem lineItem, TikTokAppDownloadListener listener, long totalBytes, long currentBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadPaused(totalBytes, currentBytes, fileName, appName);
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onDownloadPaused(totalBytes, currentBytes, fileName, appName);
        }

        if (appDownloadListener != null) {
            appDownloadListener.onDownloadPaused(lineItem, totalBytes, currentBytes, fileName, appName);
        }
    }

    /**
     * Failure is reported with the byte counts reached so far, in the same order as the other
     * events.
     */
    public static void reportOnDownloadFailed(ILineItem lineItem, TikTokAppDownloadListener listener, long totalBytes, long currentBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadFailed(totalBytes, currentBytes, fileName, appName);
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onDownloadFailed(totalBytes, currentBytes, fileName, appName);
        }

        if (appDownloadListener != null) {
            appDownloadListener.onDownloadFailed(lineItem, totalBytes, currentBytes, fileName, appName);
        }
    }

    /**
     * Unlike the progress events, the finished event carries no currentBytes, only the total size
     * and the names.
     */
    public static void reportOnDownloadFinished(ILineItem lineItem, TikTokAppDownloadListener listener, long totalBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onDownloadFinished(totalBytes, fileName, appName);
        }

        if (appDownloadListener != null) {
            appDownloadListener.onDownloadFinished(lineItem, totalBytes, fileName, appName);
        }
    }

    /**
     * Installed events carry only the file and app names, with no byte counts.
     */
    public static void reportOnInstalled(ILineItem lineItem, TikTokAppDownloadListener listener, String fileName, String appName) {
        if (listener != null) {
            listener.onInstalled(fileName, appName);
        }

        TikTokAppDownloadListener globalListener = getTikTokListener();
        if (globalListener != null) {
            globalListener.onInstalled(fileName, appName);
        }

        if (appDownloadListener != null) {
            appDownloadListener.onInstalled(lineItem, fileName, appName);
        }
    }

    /**
     * Passing null removes the app-wide listener; the per-ad and global listeners still receive
     * events.
     */
    public static void setAppDownloadListener(AppDownloadListener appDownloadListener) {
        ToutiaoAppDownloadHelper.appDownloadListener = appDownloadListener;
    }

    /**
     * App-wide callback set. Each method mirrors a TikTokAppDownloadListener event but also
     * receives the line item whose ad raised it, so one listener can tell ads apart.
     */
    public interface AppDownloadListener {

        void onIdle(ILineItem lineItem);

        void onDownloadActive(ILineItem lineItem, long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadPaused(ILineItem lineItem, long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFailed(ILineItem lineItem, long totalBytes, long currentBytes, String fileName, String appName);

        void onDownloadFinished(ILineItem lineItem, long totalBytes, String fileName, String appName);

        void onInstalled(ILineItem lineItem, String fileName, String appName);

    }

}
