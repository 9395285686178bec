/*
 * Immutable notice telling a header bidding adapter that its bid lost, carrying the loss type, the
 * losing bid and the winning price. The static Builder method fixes the loss type. The bid and
 * price are optional and stay null and 0.0 when not set.
 */
package com.welsalin.ads.core.internal.bid;

import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header bidding adapter that its bid lost, with the winner's price.
 */
public class BidLossNotice {

    public enum LossType {
        BID
    }

    private final LossType lossType;
    private final HeaderBiddingResponse bidResponse;
    private final double winnerPrice;

    private BidLossNotice(Builder builder) {
        lossType = builder.lossType;
        bidResponse = builder.bidResponse;
        winnerPrice = builder.winnerPrice;
    }

    /**
     * This is named like the class, so a call reads
     * BidLossNotice.Builder(LossType.BID).setWinnerPrice(1.5).build().
     */
    public static Builder Builder(LossType lossType) {
        return new Builder(lossType);
    }

    public LossType getLossType() {
        return lossType;
    }

    public double getWinnerPrice() {
        return winnerPrice;
    }

    @Override
    public String toString() {
        // The bid response has no getter and shows up only here.
        return "BidLossNotice{" + lossType + ", winnerPrice=" + winnerPrice + ", bid=" + bidResponse + "}";
    }

    public static class Builder {
        private final LossType lossType;
        private HeaderBiddingResponse bidResponse;
        private double winnerPrice;

        private Builder(LossType lossType) {
            this.lossType = lossType;
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder setWinnerPrice(double winnerPrice) {
            this.winnerPrice = winnerPrice;
            return this;
        }

        public BidLossNotice build() {
            return new BidLossNotice(this);
        }
    }
}
