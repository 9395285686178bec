/*
 * KuaiShou-wide config holding a notification switch, plus a static helper that reads the app's
 * label. The builder logs and stores the switch, and showNotification on the built config reads it
 * from that builder.
 */
package com.welsalin.ads.mediation.networkconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfig;
import com.welsalin.ads.core.api.utils.LogUtil;

public class KuaiShouGlobalConfig extends NetworkConfig {
    private static String TAG = "KuaiShouGlobalConfig";

    public static Builder Builder() {
        return new Builder();
    }

    private Builder builder;

    public boolean showNotification() {
        return builder.notificationEnabled;
    }

    /**
     * Looks up the label of the calling app's own package. Any Exception or Error, such as a
     * missing package or a label that is not a String, is printed and an empty string is returned.
     */
    public static String getDefaultAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return appName;
    }

    private KuaiShouGlobalConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Starts as true, so notifications stay on unless showNotification(false) is called.
         */
        private boolean notificationEnabled = true;

        protected Builder() {
        }

        public Builder showNotification(boolean show) {
            LogUtil.d(TAG, "showNotification: "+show);
            notificationEnabled = show;
            return this;
        }

        public KuaiShouGlobalConfig build() {
            return new KuaiShouGlobalConfig(this);
        }
    }

}
