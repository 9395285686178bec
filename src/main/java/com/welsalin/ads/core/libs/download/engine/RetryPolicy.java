package com.welsalin.ads.core.libs.download.engine;

/**
 * How long a download attempt may take, and whether a failed one may be tried again.
 */
public interface RetryPolicy {

    int getCurrentTimeoutMs();

    /**
     * Counts a failed attempt; throws when no attempt is left.
     */
    void retry() throws RetryException;
}
