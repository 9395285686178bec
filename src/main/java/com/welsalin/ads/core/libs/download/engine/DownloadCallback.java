/*
 * Reports each DownloadRequest's progress and its single final result, success or failure.
 */
package com.welsalin.ads.core.libs.download.engine;

/**
 * Result and progress of a DownloadRequest.
 */
public interface DownloadCallback {

    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress);
}
