/*
 * Carries one header-bidding eCPM made through Builder. The response keeps a reference to its
 * builder, so calling setECPM on that builder after build() changes what getECPM returns.
 */
package com.welsalin.ads.core.api.listener;

import com.welsalin.ads.StringDecoder;

/**
 * 保存head_bidding的实时出价ecpm
 */
public class HeaderBiddingResponse {

    public static Builder Builder() {
        return new Builder();
    }

    private HeaderBiddingResponse(Builder builder) {
        this.builder = builder;
    }

    private Builder builder;

    public double getECPM() {
        return builder.ecpm;
    }

    @Override
    public String toString() {
        String ret = "";
        // Any Exception or Error during formatting is printed and an empty string is returned.
        try {
            ret = StringDecoder.decode("").concat(String.valueOf(builder.ecpm));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static class Builder {

        private double ecpm;

        private Builder() {}

        public Builder setECPM(double ecpm) {
            this.ecpm = ecpm;
            return this;
        }

        public HeaderBiddingResponse build() {
            return new HeaderBiddingResponse(this);
        }
    }
}
