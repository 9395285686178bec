/*
 * Carries one Mintegral banner option: whether a close button may be shown. The option is set
 * through a chained builder. The config keeps a reference to its builder and reads the flag on
 * each call, so later setter calls on that same builder change what an already built config
 * reports.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class MintegralBannerConfig extends NetworkConfig {
    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MintegralBannerConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isAllowShowCloseBtn() {
        return builder.allowShowCloseBtn;
    }

    /**
     * Returns a fixed false, which matches the value the builder's flag holds until its setter is
     * called.
     */
    public static boolean isAllowShowCloseBtnDefault() {
        return false;
    }

    public static class Builder {
        private boolean allowShowCloseBtn;

        private Builder() {
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            this.allowShowCloseBtn = allowShowCloseBtn;
            LogUtil.d("MintegralBannerConfig", "setAllowShowCloseBtn: " + allowShowCloseBtn);
            return this;
        }

        public MintegralBannerConfig build() {
            return new MintegralBannerConfig(this);
        }
    }
}
