/*
 * Describes one download: where to fetch from, where to store it, and how to run it. The chained
 * setters each return this request and can be called in any order. Priority defaults to NORMAL,
 * and the retry policy defaults to a new DefaultRetryPolicy. The getters for priority, retry
 * policy and callback are package-private, so only code in this package reads them.
 */
package com.welsalin.ads.core.libs.download.engine;

import android.net.Uri;

/**
 * A file to fetch from a URL into a local destination.
 */
public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    /**
     * Each request gets its own policy instance, since retry() counts failed attempts on the
     * policy itself.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object tag;
    private DownloadCallback callback;
    int id;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestination(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Uses the destination's last path segment when a destination is set, otherwise the source's;
     * e.g. source .../a/b.zip with destination .../c/d.bin gives d.bin.
     */
    public String getName() {
        return destinationUri != null ? destinationUri.getLastPathSegment() : uri.getLastPathSegment();
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationUri() {
        return destinationUri;
    }

    public Object getTag() {
        return tag;
    }

    Priority getPriority() {
        return priority;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadCallback getCallback() {
        return callback;
    }
}
