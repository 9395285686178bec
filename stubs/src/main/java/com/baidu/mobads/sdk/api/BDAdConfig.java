// Stand-in for the Baidu ad SDK's start-up settings and init call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    public void init() {
    }

    public static class Builder {
        public Builder setAppsid(String appId) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
