// Stand-in for the Mobrain mediation SDK's splash request, built by its Builder.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    private GMAdSlotSplash() {
    }

    public static class Builder {
        public Builder setTimeOut(int millis) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash();
        }
    }
}
