package com.welsalin.ads.core.api.listener;

/**
 * Result of a header bidding request: the bid price, or why there is none.
 */
public interface HeaderBiddingListener {

    void onBidSuccess(HeaderBiddingResponse headerBiddingResponse);

    void onBidFailed(AdError adError);
}
