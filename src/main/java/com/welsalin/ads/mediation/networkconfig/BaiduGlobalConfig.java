/*
 * Holds Baidu-wide settings: four permission switches and a download pop-up style. The permission
 * setters push their value into MobadsPermissionSettings at once, as a global side effect, rather
 * than storing it, so they take effect when called even if build is never reached. Only the pop-up
 * style lives in the builder, and it is read back through getDownloadPopStyle.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;

public class BaiduGlobalConfig extends NetworkConfig {
    private static String TAG = "BaiduGlobalConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    private BaiduGlobalConfig(Builder builder) {
        this.builder = builder;
    }

    public BDDialogParams getDownloadPopStyle() {
        return builder.downloadPopStyle;
    }

    public static class Builder {
        private BDDialogParams downloadPopStyle;

        private Builder() {
        }

        /**
         * Applies immediately to the SDK-wide setting, and the built config has no getter for it.
         */
        public Builder setPermissionReadDeviceID(boolean enable) {
            MobadsPermissionSettings.setPermissionReadDeviceID(enable);
            return this;
        }

        public Builder setPermissionAppList(boolean enable) {
            MobadsPermissionSettings.setPermissionAppList(enable);
            return this;
        }

        public Builder setPermissionLocation(boolean enable) {
            MobadsPermissionSettings.setPermissionLocation(enable);
            return this;
        }

        public Builder setPermissionStorage(boolean enable) {
            MobadsPermissionSettings.setPermissionStorage(enable);
            return this;
        }

        public Builder setDownloadPopStyle(BDDialogParams style) {
            this.downloadPopStyle = style;
            return this;
        }

        public BaiduGlobalConfig build() {
            return new BaiduGlobalConfig(this);
        }
    }

}
