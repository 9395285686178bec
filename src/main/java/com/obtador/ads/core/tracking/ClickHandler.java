/*
 * Turns an ad click into an action. Every click first reports event 370 and then tries the bid's
 * deep link. If that attempt does not return, it falls back by clickType: for 1 it launches,
 * downloads or installs the app, and for 0 it opens WebViewActivity. Deep-link attempts send the
 * bid's start, success or fail tracker lists through VastTrackerHelper, and a successful launch
 * reports event 480. The two download helpers share one file-naming rule, so a given bid maps to
 * the same APK name in both.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.obtador.ads.core.download.DownloadListener;
import com.obtador.ads.core.download.DownloadUtils;
import com.obtador.ads.core.webview.WebViewActivity;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.ads.utils.AppUtils;
import com.obtador.ads.utils.Logger2;
import com.obtador.ads.utils.PackageUtils;

import java.io.File;

/**
 * 点击处理 - Deep Link、App 启动/下载/安装、WebView 打开
 */
public final class ClickHandler {

    /**
     * Expects a non-null bidInfo, and when clickType is 1 its appInfo is read without a null
     * check. Each branch that starts an activity returns at once, so at most one target is opened
     * per click.
     */
    public static void handleClick(Context context, BidInfo bidInfo) {
        Logger2.log("ClickHandler", "handleClick");
        EventReporter.reportEvent(context, 370, null, bidInfo);

        // Deep Link 优先级最高
        if (bidInfo.deepLink != null) {
            // For app ads the deep link is tried only when the target package is installed. A
            // missing install sends the fail trackers, and an empty package name skips both the
            // attempt and the trackers.
            if (bidInfo.clickType == 1) {
                if (!TextUtils.isEmpty(bidInfo.appInfo.packageName)) {
                    if (AppUtils.isInstalled(context, bidInfo.appInfo.packageName)) {
                        Intent dlIntent = new Intent();
                        dlIntent.setAction(Intent.ACTION_VIEW);
                        dlIntent.setData(Uri.parse(bidInfo.deepLink.url));
                        dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Resolving first avoids starting an intent nothing can handle. If
                        // resolution fails or startActivity still throws, control drops to the
                        // fail trackers and then to the clickType handling below.
                        if (canResolve(context, dlIntent)) {
                            VastTrackerHelper.sendTracks(context, bidInfo.deepLink.startTrack);
                            EventReporter.reportEvent(context, 480, null, bidInfo);
                            try {
                                context.startActivity(dlIntent);
                                VastTrackerHelper.sendTracks(context, bidInfo.deepLink.successTrack);
                                return;
                            } catch (Exception e) {
                            }
                        }
                        VastTrackerHelper.sendTracks(context, bidInfo.deepLink.failTrack);
                    } else {
                        VastTrackerHelper.sendTracks(context, bidInfo.deepLink.failTrack);
                    }
                }
            } else {
                // Non-app ads try the deep link with no install check.
                Intent dlIntent = new Intent();
                dlIntent.setAction(Intent.ACTION_VIEW);
                dlIntent.setData(Uri.parse(bidInfo.deepLink.url));
                dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (canResolve(context, dlIntent)) {
                    VastTrackerHelper.sendTracks(context, bidInfo.deepLink.startTrack);
                    EventReporter.reportEvent(context, 480, null, bidInfo);
                    try {
                        context.startActivity(dlIntent);
                        VastTrackerHelper.sendTracks(context, bidInfo.deepLink.successTrack);
                        return;
                    } catch (Exception e) {
                    }
                }
                VastTrackerHelper.sendTracks(context, bidInfo.deepLink.failTrack);
            }
        }

        // Reached when there is no deep link or the deep-link attempt did not return. Any
        // clickType other than 0 or 1 does nothing more.
        if (bidInfo.clickType == 1) {
            // App 广告
            String appName = bidInfo.appName;
            if (!TextUtils.isEmpty(appName)) {
                EventReporter.reportEvent(context, 411, null, bidInfo);
                String packageName = bidInfo.appInfo.packageName;
                // Launching an installed app is preferred over downloading. If
                // getLaunchIntentForPackage returns null, setFlags throws and the catch lets
                // control move on to the download checks.
                if (!TextUtils.isEmpty(packageName) && AppUtils.isInstalled(context, packageName)) {
                    try {
                        Intent launchIntent = context.getPackageManager()
                                .getLaunchIntentForPackage(bidInfo.appInfo.packageName);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                        EventReporter.reportEvent(context, 480, null, bidInfo);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When PackageUtils.matchesApp accepts the name and package, event 412 is reported
                // and the install path is taken instead of a plain download.
                if (PackageUtils.matchesApp(context, appName, packageName)) {
                    EventReporter.reportEvent(context, 412, null, bidInfo);
                    downloadAndInstall(context, bidInfo);
                    return;
                }
            }
            // This check also covers bids with an empty appName, which skip the block above. If
            // launching fails here, downloadApk is the last resort.
            if (AppUtils.isInstalled(context, bidInfo.appInfo.packageName)) {
                try {
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(bidInfo.appInfo.packageName);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    EventReporter.reportEvent(context, 480, null, bidInfo);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            downloadApk(context, bidInfo);
        } else if (bidInfo.clickType == 0) {
            // 网页广告
            EventReporter.reportEvent(context, 500, null, bidInfo);
            Intent webIntent = new Intent();
            // The bid travels to WebViewActivity as the bid_info extra, so BidInfo has to stay
            // Parcelable or Serializable.
            webIntent.setClass(context, WebViewActivity.class);
            webIntent.putExtra("bid_info", bidInfo);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }
    }

    // ---------- private 工具方法 ----------

    private static boolean canResolve(Context context, Intent intent) {
        // True when at least one activity matches with the default category, which startActivity
        // requires for implicit intents.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private static String apkFileName(String appName) {
        // Keeps only the last path segment and appends .apk, so a/b becomes b.apk and Game becomes
        // Game.apk.
        return new File(appName).getName() + ".apk";
    }

    private static void downloadApk(Context context, BidInfo bidInfo) {
        String apkUrl = bidInfo.apkUrl;
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        DownloadUtils utils = DownloadUtils.getInstance();
        utils.init(context);
        // The base name falls back from appInfo.name to packageName to the current time in
        // milliseconds, so a bid with neither still gets a file name.
        String appName = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(bidInfo.appInfo.name)) {
            appName = bidInfo.appInfo.name;
        } else if (!TextUtils.isEmpty(bidInfo.appInfo.packageName)) {
            appName = bidInfo.appInfo.packageName;
        }
        String fileName = apkFileName(appName);
        // The listener and the download are given the same file name, so both refer to the same
        // target file.
        utils.download(utils.getFile(fileName), new DownloadListener(context, bidInfo));
        utils.download(apkUrl, fileName);
    }

    private static void downloadAndInstall(Context context, BidInfo bidInfo) {
        // Uses the same naming rule as downloadApk, so both resolve to one file for a bid. Here
        // that file is passed to install, and apkUrl is only checked for emptiness.
        if (TextUtils.isEmpty(bidInfo.apkUrl)) {
            return;
        }
        DownloadUtils utils = DownloadUtils.getInstance();
        utils.init(context);
        String appName = String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(bidInfo.appInfo.name)) {
            appName = bidInfo.appInfo.name;
        } else if (!TextUtils.isEmpty(bidInfo.appInfo.packageName)) {
            appName = bidInfo.appInfo.packageName;
        }
        String fileName = apkFileName(appName);
        utils.download(utils.getFile(fileName), new DownloadListener(context, bidInfo));
        utils.install(utils.getFile(fileName));
    }
}
