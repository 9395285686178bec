/*
 * Runnable that sends one reward verification request again, replaying the headers, encrypted
 * body, url and id kept by a polling callback, and counts the attempt in the shared retry counter.
 */
package com.welsalin.ads.core.internal.rewardverify;

class RetryVerifyTask implements Runnable {
    final VerifyPollingCallback pollingCallback;

    RetryVerifyTask(VerifyPollingCallback pollingCallback) {
        this.pollingCallback = pollingCallback;
    }

    @Override
    public void run() {
        // 重试
        RewardVerifier.retryCount++;
        pollingCallback.listener.requestVerify(pollingCallback.headers, pollingCallback.body, pollingCallback.url, pollingCallback.rwvvId);
    }
}
