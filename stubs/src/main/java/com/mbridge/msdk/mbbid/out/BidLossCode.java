// Stand-in for the Mintegral ad SDK's reasons for a lost bid.
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode();
    }
}
