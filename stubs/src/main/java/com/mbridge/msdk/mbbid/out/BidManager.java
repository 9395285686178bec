// Stand-in for the Mintegral ad SDK's bidder: it answers on the main looper with a bid of
// USD 1.00 for an ad unit, or a failure for an empty unit id.
package com.mbridge.msdk.mbbid.out;

import standin.StandInAdView;

public class BidManager {
    private final String placementId;
    private final String unitId;
    private BidListennning listener;
    private int bids;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        StandInAdView.runOnMain(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onFailed("unit id is empty");
            } else {
                listener.onSuccessed(new BidResponsed("1.00", placementId + "/" + unitId + "/" + ++bids));
            }
        });
    }
}
