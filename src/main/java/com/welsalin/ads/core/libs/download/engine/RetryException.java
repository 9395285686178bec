package com.welsalin.ads.core.libs.download.engine;

/**
 * Thrown by a RetryPolicy when a download has no attempt left.
 */
public class RetryException extends Exception {

    public RetryException() {
        super();
    }
}
