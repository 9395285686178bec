// Stand-in for the Mintegral ad SDK's bid callbacks.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed bidResponsed);

    void onFailed(String message);
}
