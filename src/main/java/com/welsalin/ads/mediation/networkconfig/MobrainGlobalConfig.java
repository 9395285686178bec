/*
 * Collects network-wide Mobrain settings: Pangle paid status, keywords, extra data, title bar
 * theme, notification and lock-screen permissions, a GMPrivacyConfig, dislike removal and user
 * segment info. Each builder setter stores its value, writes a debug log line and returns the
 * builder for chaining. build() wraps the builder without copying it, and each getter reads the
 * builder field at call time. The privacy and segment setters turn their objects into readable log
 * text; the privacy setter does this through a helper that tolerates failures from the SDK
 * getters.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class MobrainGlobalConfig extends NetworkConfig {

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private MobrainGlobalConfig(Builder builder) {
        this.builder = builder;
    }

    public boolean isPanglePaid() {
        return builder.panglePaid;
    }

    public String getPangleKeywords() {
        return builder.pangleKeywords;
    }

    public String getPangleData() {
        return builder.pangleData;
    }

    /**
     * Returns 0 unless a theme was set; the stored value is passed through unchecked.
     */
    public int getPangleTitleBarTheme() {
        return builder.pangleTitleBarTheme;
    }

    public boolean allowPangleShowNotify() {
        return builder.allowPangleShowNotify;
    }

    public boolean allowPangleShowPageWhenScreenLock() {
        return builder.allowPangleShowPageWhenScreenLock;
    }

    /**
     * Null unless setPrivacyConfig was given an object.
     */
    public GMPrivacyConfig getPrivacyConfig() {
        return builder.privacyConfig;
    }

    /**
     * Returns true unless the setter was given false. It cannot be null here, because the field
     * starts true and the setter takes a primitive.
     */
    public Boolean isRemoveAdAfterClickDislike() {
        return builder.removeAdAfterClickDislike;
    }

    public GMConfigUserInfoForSegment getUserInfoForSegment() {
        return builder.userInfoForSegment;
    }

    public static class Builder {
        /**
         * Defaults: not paid, theme 0, keywords and data null, notifications allowed, lock-screen
         * pages not allowed, and no privacy or segment objects.
         */
        private boolean panglePaid;
        private int pangleTitleBarTheme = 0;

        private String pangleKeywords;
        private String pangleData;

        private boolean allowPangleShowNotify = true;

        private boolean allowPangleShowPageWhenScreenLock;

        private GMPrivacyConfig privacyConfig;

        /**
         * Starts true, unlike the express feed-list config, where the same option starts null.
         */
        private Boolean removeAdAfterClickDislike = true;

        private GMConfigUserInfoForSegment userInfoForSegment;

        private Builder() {
        }

        public Builder isPanglePaid(boolean panglePaid) {
            this.panglePaid = panglePaid;
            LogUtil.d("MobrainGlobalConfig", "isPanglePaid: " + panglePaid);
            return this;
        }

        /**
         * Stores any int as given; no range check is made.
         */
        public Builder setPangleTitleBarTheme(int pangleTitleBarTheme) {
            this.pangleTitleBarTheme = pangleTitleBarTheme;
            LogUtil.d("MobrainGlobalConfig", "setPangleTitleBarTheme: " + pangleTitleBarTheme);
            return this;
        }


        public Builder setPangleKeywords(String pangleKeywords) {
            this.pangleKeywords = pangleKeywords;
            LogUtil.d("MobrainGlobalConfig", "setPangleKeywords: " + pangleKeywords);
            return this;
        }

        public Builder setPangleData(String pangleData) {
            this.pangleData = pangleData;
            LogUtil.d("MobrainGlobalConfig", "setPangleData: " + pangleData);
            return this;
        }

        /**
         * 允许使用激励视频的开屏、自渲染、激励视频、插屏广告显示状态栏,默认是允许的
         *
         */
        public Builder allowPangleShowNotify(boolean allowPangleShowNotify) {
            this.allowPangleShowNotify = allowPangleShowNotify;
            LogUtil.d("MobrainGlobalConfig", "allowPangleShowNotify : " + allowPangleShowNotify);
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allowPangleShowPageWhenScreenLock) {
            this.allowPangleShowPageWhenScreenLock = allowPangleShowPageWhenScreenLock;
            LogUtil.d("MobrainGlobalConfig", "allowPangleShowPageWhenScreenLock : " + allowPangleShowPageWhenScreenLock);
            return this;
        }

        /**
         * Null is accepted and logged as the text null.
         */
        public Builder setPrivacyConfig(GMPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            LogUtil.d("MobrainGlobalConfig", "setPrivacyConfig: " + describePrivacyConfig(privacyConfig));
            return this;
        }

        // Each part is appended only once fully built, so a failure returns the parts built so far.
        private String describePrivacyConfig(GMPrivacyConfig privacyConfig) {
            // Local text buffer that only builds the log message; it is not part of the builder's
            // state.
            StringBuilder builder = new StringBuilder();
            try {
                // A null config stops here, before any getter call, and the returned text is
                // exactly null.
                if (privacyConfig == null) return "null";
                builder.append("isCanUseLocation: " + privacyConfig.isCanUseLocation() + "; ");
                // Location is written only when present; its getter is called three times, once
                // for the check and once for each coordinate.
                if (privacyConfig.getTTLocation() != null) {
                    builder.append("Location: lat " + privacyConfig.getTTLocation().getLatitude() + ",");
                    builder.append("long " + privacyConfig.getTTLocation().getLongitude() + ",");
                }
                builder.append("appList: " + privacyConfig.appList() + ",");
                builder.append("isCanUsePhoneState" + privacyConfig.isCanUsePhoneState() + ",");
                // A null IMEI shows as an empty value rather than the word null.
                builder.append("getDevImei: " + (privacyConfig.getDevImei() == null ? "" : privacyConfig.getDevImei()) + ",");
                builder.append("isCanUseWifiState: " + privacyConfig.isCanUseWifiState() + ",");
                builder.append("isCanUseWriteExternal" + privacyConfig.isCanUseWriteExternal());
                builder.append("getDevOaid" + privacyConfig.getDevOaid());
            } catch (Exception | Error e) {
                e.printStackTrace();
                return builder.toString();
            }
            return builder.toString();
        }

        public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
            this.removeAdAfterClickDislike = removeAdAfterClickDislike;
            LogUtil.d("MobrainGlobalConfig", "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
            return this;
        }

        /**
         * The argument must be non-null: the log line calls its getters, so a null would throw
         * NullPointerException after the field has been assigned.
         */
        public Builder setUserInfoForSegment(GMConfigUserInfoForSegment userInfoForSegment) {
            this.userInfoForSegment = userInfoForSegment;
            LogUtil.d("MobrainGlobalConfig",
                    "channel: " + userInfoForSegment.getChannel() +
                            ", subChannel: " + userInfoForSegment.getSubChannel() +
                            ", gender: " + userInfoForSegment.getGender() +
                            ", userId: " + userInfoForSegment.getUserId() +
                            ", userValueGroup: " + userInfoForSegment.getUserValueGroup() +
                            ", age: " + userInfoForSegment.getAge() +
                            ", customInfos: " + userInfoForSegment.getCustomInfos());
            return this;
        }

        public MobrainGlobalConfig build() {
            return new MobrainGlobalConfig(this);
        }
    }
}
