/*
 * A retry policy that grows the timeout after each retry and throws RetryException once the retry
 * count passes the limit.
 */
package com.welsalin.ads.core.libs.download.engine;

public class DefaultRetryPolicy implements RetryPolicy {

    private int currentTimeoutMs;
    private int retryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {

        // Defaults are a 5000 ms starting timeout, one retry and a multiplier of 1.
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetryCount, float backOffMultiplier) {

        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetryCount;
        this.backoffMultiplier = backOffMultiplier;
    }

    @Override
    public int getCurrentTimeoutMs() {

        return currentTimeoutMs;
    }

    @Override
    public void retry() throws RetryException {

        retryCount++;
        // The compound assignment narrows the float result back to int. With the defaults, the
        // first retry gives count 1 and a 10000 ms timeout, which is still allowed; the second
        // gives count 2 and 20000 ms, and 2 > 1 throws.
        currentTimeoutMs += currentTimeoutMs * backoffMultiplier;
        if (!hasAttemptsLeft()) {
            throw new RetryException();
        }
    }

    protected boolean hasAttemptsLeft() {

        return retryCount <= maxRetries;
    }
}
