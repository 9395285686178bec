/*
 * Callbacks reporting each stage of an app download, from existing file or start through progress
 * to completion or failure.
 */
package com.welsalin.ads.core.libs.download;

import android.net.Uri;

/**
 * Progress of an app download started through DownloadManager.downloadApk.
 */
public interface DownloadListener {

    void onDownloadExisted(String url);

    void onDownloadStart(String url);

    void onDownloadPrepareFailed(String message);

    void onDownloadComplete(Uri uri);

    void onDownloadFailed(int errorCode, String errorMessage);

    void onDownloadProgress(long totalSize, long downloadedSize, int progress);
}
