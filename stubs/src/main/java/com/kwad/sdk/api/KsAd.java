// Shared part of the KuaiShou ad stand-ins (not a class of the real SDK): the price and the bid
// notices every KuaiShou ad has.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class KsAd {
    /** The stand-in network's price for every ad, in cents. */
    static final int ECPM = 1000;

    final long posId;

    KsAd(long posId) {
        this.posId = posId;
    }

    String text() {
        return "KuaiShou ad " + posId;
    }

    public int getECPM() {
        return ECPM;
    }

    /** Win notice: accepted. */
    public void setBidEcpm(int ecpm) {
    }

    /** Loss notice: accepted. */
    public void reportAdExposureFailed(int reason, AdExposureFailedReason failedReason) {
    }
}
