// Stand-in for the Mobrain mediation SDK's options for its Pangle network, built by its Builder.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    private GMPangleOption() {
    }

    /**
     * Setters drop their values here; the SDK's builder keeps them for Pangle.
     */
    public static class Builder {
        public Builder setIsPaid(boolean paid) {
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public Builder setKeywords(String keywords) {
            return this;
        }

        public Builder setData(String data) {
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
