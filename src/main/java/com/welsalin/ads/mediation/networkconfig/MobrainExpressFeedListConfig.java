/*
 * Carries one option for Mobrain express feed-list ads: whether an ad is removed after its dislike
 * is clicked. The option is set through a builder that logs the value and chains.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class MobrainExpressFeedListConfig extends NetworkConfig {

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MobrainExpressFeedListConfig(Builder builder) {
        this.builder = builder;
    }


    /**
     * Returns a boxed Boolean that stays null until the setter runs, so null means the option was
     * never set, as distinct from false.
     */
    public Boolean isRemoveAdAfterClickDislike() {
        return builder.removeAdAfterClickDislike;
    }

    public static class Builder {
        private Boolean removeAdAfterClickDislike;

        private Builder() {
        }

        public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
            this.removeAdAfterClickDislike = removeAdAfterClickDislike;
            LogUtil.d("MobrainExpressFeedListConfig", "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
            return this;
        }

        public MobrainExpressFeedListConfig build() {
            return new MobrainExpressFeedListConfig(this);
        }
    }
}
