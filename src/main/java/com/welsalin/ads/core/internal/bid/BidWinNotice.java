/*
 * Immutable notice telling a header bidding adapter that its bid won, carrying the win type, the
 * winning bid and the price it beat. The static Builder method fixes the win type. The bid and
 * beat price are optional and stay null and 0.0 when not set.
 */
package com.welsalin.ads.core.internal.bid;

import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header bidding adapter that its bid won (when the bids were ranked, or when its ad shows),
 * with the price it beat.
 */
public class BidWinNotice {

    public enum WinType {
        BID, SHOW
    }

    private final WinType winType;
    private final HeaderBiddingResponse bidResponse;
    private final double beatPrice;

    private BidWinNotice(Builder builder) {
        winType = builder.winType;
        bidResponse = builder.bidResponse;
        beatPrice = builder.beatPrice;
    }

    /**
     * This is named like the class, so a call reads
     * BidWinNotice.Builder(WinType.SHOW).setBeatPrice(2.0).build().
     */
    public static Builder Builder(WinType winType) {
        return new Builder(winType);
    }

    public WinType getWinType() {
        return winType;
    }

    /**
     * Returns 0.0 when setBeatPrice was never called.
     */
    public double getBeatPrice() {
        return beatPrice;
    }

    @Override
    public String toString() {
        // The bid response has no getter and shows up only here.
        return "BidWinNotice{" + winType + ", beatPrice=" + beatPrice + ", bid=" + bidResponse + "}";
    }

    public static class Builder {
        private final WinType winType;
        private HeaderBiddingResponse bidResponse;
        private double beatPrice;

        private Builder(WinType winType) {
            this.winType = winType;
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder setBeatPrice(double beatPrice) {
            this.beatPrice = beatPrice;
            return this;
        }

        public BidWinNotice build() {
            return new BidWinNotice(this);
        }
    }
}
