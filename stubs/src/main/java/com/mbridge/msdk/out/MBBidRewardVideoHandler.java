// Stand-in for the Mintegral ad SDK's rewarded video bought by a bid: as the plain handler, but
// loaded with the winning bid's token (a failure for an empty token).
package com.mbridge.msdk.out;

import android.content.Context;

import standin.StandInAdView;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        if (bidToken == null || bidToken.isEmpty()) {
            StandInAdView.runOnMain(() -> listener.onVideoLoadFail(ids, "bid token is empty"));
        } else {
            load();
        }
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid(String rewardId) {
        show(rewardId);
    }
}
