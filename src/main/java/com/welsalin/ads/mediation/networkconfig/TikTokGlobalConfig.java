/*
 * Collects app-wide settings passed to the TikTok ad SDK, on top of the app-download base.
 * Builder() creates a Builder, each setter stores one value and logs it, and build() wraps the
 * Builder. Every getter then reads that Builder's field at call time rather than a copy taken at
 * build. The custom-controller setter also formats the controller's answers into a log line
 * through a helper that swallows failures.
 */
package com.welsalin.ads.mediation.networkconfig;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.welsalin.ads.core.api.utils.LogUtil;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TikTokGlobalConfig extends TikTokAppDownloadConfig {

    // Source of every getter's value; because the Builder is kept, setter calls made after build()
    // are visible through this config.
    private Builder builder;

    private TikTokGlobalConfig(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    // Writes the static TAG shared through TikTokAppDownloadConfig with the other config
    // factories; the last factory called decides its value.
    public static Builder Builder(){
        TAG = "TikTokGlobalConfig";
        return new Builder();
    }

    public boolean isPaid() {
        return builder.paid;
    }

    public String getKeywords() {
        return builder.keywords;
    }

    public String getData() {
        return builder.data;
    }

    public int getTitleBarTheme() {
        return builder.titleBarTheme;
    }

    public boolean isAllowShowNotify() {
        return builder.allowShowNotify;
    }

    @Deprecated
    public boolean isAllowShowPageWhenScreenLock() {
        return builder.allowShowPageWhenScreenLock;
    }

    public boolean isSupportMultiProcess() {
        return builder.supportMultiProcess;
    }

    public TTCustomController getCustomController() {
        return builder.customController;
    }

    // Returns true unless setRemoveAdAfterClickDislike(false) was called, because the Builder
    // field starts at true.
    public Boolean isRemoveAdAfterClickDislike() {
        return builder.removeAdAfterClickDislike;
    }

    public static class Builder extends TikTokAppDownloadConfig.Builder {
        private Builder() {

        }


        /**
         * False unless setIsPaid is called.
         */
        private boolean paid;
        /**
         * 标记是否为付费应用
         */
        public Builder setIsPaid(boolean paid) {
            this.paid = paid;
            LogUtil.d(TAG, "setIsPaid: " + paid);
            return this;
        }

        private String keywords;

        /**
         * 应用的关键词，如有多个关键字，请用逗号分隔
         *
         * @param keywords 穿山甲广告请求参数之一
         */
        public Builder setKeywords(String keywords) {
            this.keywords = keywords;
            LogUtil.d(TAG, "setKeywords: " + keywords);
            return this;
        }

        private String data;

        /**
         * 穿山甲广告请求参数之一
         *
         * @param data 穿山甲广告请求参数之一
         */
        public Builder setData(String data) {
            this.data = data;
            LogUtil.d(TAG, "setData: " + data);
            return this;
        }



        /**
         * 0 is the value returned when setTitleBarTheme is never called; the setter accepts any
         * int without checking.
         */
        private int titleBarTheme = 0;

        /**
         * 设置落地页主题
         */
        public Builder setTitleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            LogUtil.d(TAG, "setTitleBarTheme: " + titleBarTheme);
            return this;
        }

        /**
         * Starts true, so notifications stay allowed unless setAllowShowNotify(false) is called.
         */
        private boolean allowShowNotify = true;

        /**
         * 穿山甲广告请求参数之一
         * 是否允许sdk展示通知栏提示,默认允许
         *
         * @param allowShowNotify 穿山甲广告请求参数之一
         */
        public Builder setAllowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            LogUtil.d(TAG, "setAllowShowNotify : " + allowShowNotify);
            return this;
        }

        /**
         * Read only by the deprecated getter and set only by the deprecated setter; defaults to
         * false.
         */
        @Deprecated
        private boolean allowShowPageWhenScreenLock;
        /**
         * 穿山甲广告请求参数之一
         *
         * 允许sdk在锁屏时 是否允许弹出落地页,默认不允许
         *
         * @param allowPageWhenScreenLock 穿山甲广告请求参数之一
         */
        @Deprecated
        public Builder setAllowShowPageWhenScreenLock(boolean allowPageWhenScreenLock) {
            this.allowShowPageWhenScreenLock = allowPageWhenScreenLock;
            LogUtil.d(TAG, "setAllowShowPageWhenScreenLock : " + allowPageWhenScreenLock);
            return this;
        }

        private boolean supportMultiProcess;

        /**
         * 穿山甲广告请求参数之一
         * 是否支持多进程，默认为false
         * @param multiProcess 穿山甲广告请求参数之一
         */
        public Builder setSupportMultiProcess(boolean multiProcess) {
            this.supportMultiProcess = multiProcess;
            LogUtil.d(TAG, "setIsSupportMultiProcess : " + multiProcess);
            return this;
        }

        /**
         * Null until setCustomController is called; getCustomController then returns null.
         */
        private TTCustomController customController;

        /**
         * 穿山甲广告请求参数之一
         * 自定义权限控制
         *
         * @param controller 穿山甲广告请求参数之一
         */
        public Builder setCustomController(TTCustomController controller) {
            // Stored before the log description is built, so the controller is kept even if
            // describing it fails.
            this.customController = controller;
            LogUtil.d(TAG,"setCustomController: " + describeCustomController(controller));
            return this;
        }

        // Builds a log description; on failure returns what was collected so far.
        private String describeCustomController(TTCustomController ttCustomController){
            String desc = "";

            try {
                if(ttCustomController == null) return  "null";
                desc = desc.concat("isCanUseLocation: ").concat(String.valueOf(ttCustomController.isCanUseLocation())).concat("; ");
                // Location is fetched again for each coordinate, so the controller's getTTLocation
                // is called three times here.
                if(ttCustomController.getTTLocation() != null) {
                    desc = desc.concat("Location: lat ").concat(String.valueOf(ttCustomController.getTTLocation().getLatitude())).concat(",");
                    desc = desc.concat("long ").concat(String.valueOf(ttCustomController.getTTLocation().getLongitude())).concat(",");
                }

                desc = desc.concat("alist: ").concat(String.valueOf(ttCustomController.alist())).concat(",");

                desc = desc.concat("isCanUsePhoneState").concat(String.valueOf(ttCustomController.isCanUsePhoneState())).concat(",");

                // A null IMEI is written as an empty string rather than the word null.
                desc = desc.concat("getDevImei: ").concat(ttCustomController.getDevImei() != null ? ttCustomController.getDevImei() : "").concat(",");

                desc = desc.concat("isCanUseWifiState: ").concat(String.valueOf(ttCustomController.isCanUseWifiState())).concat(",");

                desc = desc.concat("isCanUseWriteExternal").concat(String.valueOf(ttCustomController.isCanUseWriteExternal()));

                // String.valueOf turns a null OAID into the text null.
                desc = desc.concat("getDevOaid").concat(String.valueOf(ttCustomController.getDevOaid()));
            }catch (Exception | Error e){
                e.printStackTrace();
            }
            return desc;

        }


        @Override
        public Builder setAppDownloadListener(TikTokAppDownloadListener listener) {
            super.setAppDownloadListener(listener);
            return this;
        }

        /**
         * Boxed and starting at true, unlike the same flag in the feed and banner builders, which
         * starts as null.
         */
        private Boolean removeAdAfterClickDislike = true;
        public Builder setRemoveAdAfterClickDislike(boolean removeAdAfterClickDislike) {
            this.removeAdAfterClickDislike = removeAdAfterClickDislike;
            LogUtil.d(TAG, "setRemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
            return this;
        }

        @Override
        public TikTokGlobalConfig build() {
            return new TikTokGlobalConfig(this);
        }
    }
}
