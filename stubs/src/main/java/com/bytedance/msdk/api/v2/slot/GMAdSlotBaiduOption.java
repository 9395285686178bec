// Stand-in for the Mobrain mediation SDK's request options for its Baidu network, built by its Builder.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    private GMAdSlotBaiduOption() {
    }

    public static class Builder {
        public Builder setDownloadConfirm(boolean confirm) {
            return this;
        }

        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
