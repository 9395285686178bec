// Stand-in support (not a KuaiShou API type): the price and bid reports every KuaiShou ad has.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class KsAd {
    /** The stand-in network's price for every ad, in cents. */
    static final int ECPM = 1000;

    final long posId;
    int bidEcpm;
    int lossReason;

    KsAd(long posId) {
        this.posId = posId;
    }

    String text() {
        return "KuaiShou ad " + posId;
    }

    public int getECPM() {
        return ECPM;
    }

    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
        lossReason = reason;
    }
}
