/*
 * Connects the Toutiao TTAdSdk to WelsaLin mediation. It reads the app ID, code ID and numeric
 * mode settings from a service-settings map, starts the SDK, and maps SDK error codes and
 * interaction types to WelsaLin values. init builds its TTAdConfig either from a registered
 * TikTokGlobalConfig or from built-in defaults, and in both cases limits direct downloads by the
 * network policy from WelsaLinAds. Static state links the calls: the SDK's success callback sets
 * initialized, and init stores the global dislike preference that isRemoveAdAfterClickDislike
 * later falls back on.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.networkconfig.TikTokGlobalConfig;

import java.util.Map;

public class ToutiaoHelper {

    /**
     * Set only inside the init success callback. A failed init, or a call made before that
     * callback has fired, leaves it false, so a later init call tries again.
     */
    private static boolean initialized;

    /**
     * Boxed so that null can mean no global value; it is filled only when init runs with a
     * TikTokGlobalConfig.
     */
    private static Boolean removeAdAfterClickDislike;

    /**
     * Returns null when "app_id" is absent and throws if serviceSettings is null; the same holds
     * for getCodeId.
     */
    public static String getAppId(Map<String, String> serviceSettings) {
        String appId = serviceSettings.get("app_id");
        LogUtil.d("ToutiaoHelper", "app_id: " + appId);
        return appId;
    }

    public static String getCodeId(Map<String, String> serviceSettings) {
        String codeId = serviceSettings.get("code_id");
        LogUtil.d("ToutiaoHelper", "code_id: " + codeId);
        return codeId;
    }

    /**
     * All the mode getters share one rule. A missing, empty or whitespace-only value gives 0;
     * otherwise the trimmed text is parsed, so " 2 " gives 2, and a non-numeric value such as "x"
     * throws NumberFormatException.
     */
    public static int getBannerMode(Map<String, String> serviceSettings) {
        String bannerMode = serviceSettings.get("banner_mode");
        int mode = ((bannerMode == null || TextUtils.isEmpty(bannerMode.trim()))) ? 0 : Integer.parseInt(bannerMode.trim());
        LogUtil.d("ToutiaoHelper", "banner_mode: " + mode);
        return mode;
    }

    public static int getNativeMode(Map<String, String> serviceSettings) {
        String nativeMode = serviceSettings.get("native_mode");
        int mode = ((nativeMode == null || TextUtils.isEmpty(nativeMode.trim()))) ? 0 : Integer.parseInt(nativeMode.trim());
        LogUtil.d("ToutiaoHelper", "native_mode: " + mode);
        return mode;
    }

    public static int getInterstitialMode(Map<String, String> serviceSettings) {
        String interstitialMode = serviceSettings.get("interstitial_mode");
        int mode = ((interstitialMode == null || TextUtils.isEmpty(interstitialMode.trim()))) ? 0 : Integer.parseInt(interstitialMode.trim());
        LogUtil.d("ToutiaoHelper", "interstitial_mode: " + mode);
        return mode;
    }

    /**
     * Uses the same parsing as the mode getters, also defaulting to 0, for the express
     * interstitial size setting.
     */
    public static int getExpressInterstitialSize(Map<String, String> serviceSettings) {
        String expressInterstitial = serviceSettings.get("express_interstitial_size");
        int interstitialSizeType = ((expressInterstitial == null || TextUtils.isEmpty(expressInterstitial.trim()))) ? 0 : Integer.parseInt(expressInterstitial.trim());
        LogUtil.d("ToutiaoHelper", "express_interstitial_size: " + interstitialSizeType);
        return interstitialSizeType;
    }

    public static int getRewardedVideoMode(Map<String, String> serviceSettings) {
        String rewardedVideoMode = serviceSettings.get("rewardedvideo_mode");
        int mode = ((rewardedVideoMode == null || TextUtils.isEmpty(rewardedVideoMode.trim()))) ? 0 : Integer.parseInt(rewardedVideoMode.trim());
        LogUtil.d("ToutiaoHelper", "rewardedvideo_mode: " + mode);
        return mode;
    }

    public static int getSplashMode(Map<String, String> serviceSettings) {
        String splashMode = serviceSettings.get("splash_mode");
        int mode = ((splashMode == null || TextUtils.isEmpty(splashMode.trim()))) ? 0 : Integer.parseInt(splashMode.trim());
        LogUtil.d("ToutiaoHelper", "splash_mode: " + mode);
        return mode;
    }

    /**
     * Falls back to "native_mode" when "feedlist_mode" is missing or blank, and to 0 when both
     * are. For example, {"feedlist_mode": " ", "native_mode": "1"} gives 1, while
     * {"feedlist_mode": "2", "native_mode": "1"} gives 2.
     */
    public static int getFeedListMode(Map<String, String> serviceSettings) {
        String feedListMode = serviceSettings.get("feedlist_mode");
        int mode;
        if ((feedListMode == null || TextUtils.isEmpty(feedListMode.trim()))) {
            feedListMode = serviceSettings.get("native_mode");
            mode = ((feedListMode == null || TextUtils.isEmpty(feedListMode.trim()))) ? 0 : Integer.parseInt(feedListMode.trim());
        } else {
            mode = Integer.parseInt(feedListMode.trim());
        }
        LogUtil.d("ToutiaoHelper", "feedlist_mode: " + mode);
        return mode;
    }

    /**
     * Unlike the mode getters, a missing or blank orientation defaults to 1 rather than 0;
     * non-numeric text still throws.
     */
    public static int getOrientation(Map<String, String> serviceSettings) {
        String orientationSettings = serviceSettings.get("orientation");
        int orientation = ((orientationSettings == null || TextUtils.isEmpty(orientationSettings.trim()))) ? 1 : Integer.parseInt(orientationSettings.trim());
        LogUtil.d("ToutiaoHelper", "orientation: " + orientation);
        return orientation;
    }

    public static String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    /**
     * synchronized stops two callers from passing the initialized check at the same moment.
     * Because initialized changes only in the SDK callback, a call made before that callback has
     * fired still reaches TTAdSdk.init.
     */
    public static synchronized void init(Context appContext, final String appId) {

        LogUtil.d("ToutiaoHelper", "TikTok SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion() + ", WelsaLin Version Must >= 2.1.2");

        if (!initialized) {
            // A null or empty appId skips initialization without logging an error and leaves
            // initialized false.
            if (!TextUtils.isEmpty(appId)) {
                final int downloadConfirmNetwork = WelsaLinAds.getDefault().getDownloadConfirmNetwork();

                // Network types allowing direct download: 4 is WiFi, 5/3/2/1 are mobile networks
                int[] directDownloadNetworkType;
                // The download-confirm setting chooses the network types that may download
                // directly: 3 allows only the mobile types, 4 only WiFi, 2 none, and any other
                // value all five.
                switch (downloadConfirmNetwork) {
                    case 3: {
                        LogUtil.d("ToutiaoHelper", "directDownloadNetworkType: MOBILE");
                        directDownloadNetworkType = new int[]{5, 3, 2, 1};
                        break;
                    }
                    case 4: {
                        LogUtil.d("ToutiaoHelper", "directDownloadNetworkType: WIFI");
                        directDownloadNetworkType = new int[]{4};
                        break;
                    }
                    case 2: {
                        LogUtil.d("ToutiaoHelper", "directDownloadNetworkType: NONE");
                        directDownloadNetworkType = new int[]{};
                        break;
                    }
                    default: {
                        LogUtil.d("ToutiaoHelper", "directDownloadNetworkType: ALL");
                        directDownloadNetworkType = new int[]{4, 5, 3, 2, 1};
                    }
                }

                // The global config is read once per init attempt; it decides which of the two
                // config branches below is used.
                TikTokGlobalConfig globalConfig = NetworkConfigs
                        .getGlobalNetworkConfig(TikTokGlobalConfig.class);
                LogUtil.d("ToutiaoHelper", globalConfig != null ? "Has TikTokGlobalConfig" : "Don't Has TikTokGlobalConfig");

                // With a global config, each SDK option comes from it and its dislike preference
                // is stored for isRemoveAdAfterClickDislike. Without one,
                // removeAdAfterClickDislike stays as it was.
                if (globalConfig != null) {
                    LogUtil.d("ToutiaoHelper", "TTAdSdk.init With TikTokGlobalConfig");

                    removeAdAfterClickDislike = globalConfig.isRemoveAdAfterClickDislike();
                    LogUtil.d("ToutiaoHelper", "Global RemoveAdAfterClickDislike: " + removeAdAfterClickDislike);
                    TTAdConfig.Builder builder = new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(appContext.getApplicationContext()))
                            .useTextureView(true)
                            .paid(globalConfig.isPaid())
                            .keywords(globalConfig.getKeywords())
                            .data(globalConfig.getData())
                            .titleBarTheme(globalConfig.getTitleBarTheme())
                            .allowShowNotify(globalConfig.isAllowShowNotify())
                            .debug(isDebugMode())
                            .allowShowPageWhenScreenLock(globalConfig.isAllowShowPageWhenScreenLock())
                            .directDownloadNetworkType(directDownloadNetworkType)
                            .supportMultiProcess(globalConfig.isSupportMultiProcess());
                    // The custom controller is attached only when the global config provides one;
                    // otherwise the builder keeps its own default.
                    if (globalConfig.getCustomController() != null) {
                        builder.customController(globalConfig.getCustomController());
                    }
                    // Both branches pass the application context to the SDK and derive the app
                    // name from that same context.
                    TTAdSdk.init(appContext.getApplicationContext(), builder.build(), new TTAdSdk.InitCallback() {

                        @Override
                        public void success() {
                            LogUtil.d("ToutiaoHelper", "Init CSJ SDK Success");
                            // This flag is what stops later init calls from starting the SDK
                            // again.
                            initialized = true;
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // Failure is only logged. The code and msg are dropped and initialized
                            // stays false, so the next init call retries.
                            LogUtil.e("ToutiaoHelper", "Init CSJ SDK fail");
                        }
                    });
                } else {
                    LogUtil.d("ToutiaoHelper", "TTAdSdk.init With Default Config");
                    // The default config allows notifications and lock-screen pages and turns
                    // multi-process support off. It supplies the OAID through a controller that
                    // reads it from WelsaLinAds on every call.
                    TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(appContext.getApplicationContext()))
                            .useTextureView(true)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(isDebugMode())
                            .customController(new TTCustomController() {

                                @Override
                                public String getDevOaid() {
                                    final String oaid = WelsaLinAds.getDefault().getOAID();
                                    LogUtil.d("ToutiaoHelper", "Init with oaid : " + oaid);
                                    return oaid;
                                }

                            })
                            .directDownloadNetworkType(directDownloadNetworkType)
                            .supportMultiProcess(false).build();
                    TTAdSdk.init(appContext.getApplicationContext(), ttAdConfig, new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            LogUtil.d("ToutiaoHelper", "Init CSJ SDK Success");
                            initialized = true;
                        }

                        @Override
                        public void fail(int code, String msg) {
                            LogUtil.e("ToutiaoHelper", "Init CSJ SDK fail");
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the Toutiao-specific debug flag from WelsaLinAds on each call, so each config that
     * init builds uses the current value.
     */
    private static boolean isDebugMode() {
        boolean debugMode = WelsaLinAds.getDefault().isNetworkDebugMode(Network.TOUTIAO);
        LogUtil.d("ToutiaoHelper", "isDebugMode: " + debugMode);
        return debugMode;
    }

    /**
     * Reads the app label through PackageManager. Any Exception or Error yields an empty name
     * instead of aborting init.
     */
    private static String getAppName(Context context) {
        String appName;
        try {
            PackageManager mPackageManager = context.getPackageManager();
            ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            appName = (String) mPackageManager.getApplicationLabel(mApplicationInfo);
        } catch (Exception | Error e) {
            e.printStackTrace();
            appName = "";
        }
        return appName;
    }

    /**
     * Codes 40000 to 40042 and -8 mean invalid request; -2, 601 and 602 mean network error; 20001
     * means no fill; 107 means timeout; anything else is an internal error. The code and message
     * are appended in every case. For example, 40020 gives INVALID_REQUEST, while 40043 falls
     * through to INTERNAL_ERROR.
     */
    public static AdError getAdError(int code, String message) {
        AdError adError;
        if ((code >= 40000 && code <= 40042) || code == -8) {
            adError = AdError.INVALID_REQUEST();
        } else if (code == -2 || code == 601 || code == 602) {
            adError = AdError.NETWORK_ERROR();
        } else if (code == 20001) {
            adError = AdError.NO_FILL();
        } else if (code == 107) {
            adError = AdError.TIMEOUT();
        } else {
            adError = AdError.INTERNAL_ERROR();
        }
        adError.appendError(code, message);
        return adError;
    }

    /**
     * Precedence runs from the per-ad value, to the value stored from the global config during
     * init, to true. For example, null with no global config gives true, while Boolean.FALSE gives
     * false whatever the global setting.
     */
    public static boolean isRemoveAdAfterClickDislike(Boolean removeAdAfterClickDislike) {
        boolean result;
        if (removeAdAfterClickDislike != null) {
            result = removeAdAfterClickDislike;
        } else if (ToutiaoHelper.removeAdAfterClickDislike != null) {
            result = ToutiaoHelper.removeAdAfterClickDislike;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Readable label for an interaction type. Values other than 2, 3, 4 and 5 give "Unknown".
     */
    public static String getInteractionTypeDesc(int interactionType) {
        String desc;
        switch (interactionType) {
            case 2: {
                desc = "Browser";
                break;
            }
            case 4: {
                desc = "Download";
                break;
            }
            case 5: {
                desc = "Dial";
                break;
            }
            case 3: {
                desc = "Loading Page";
                break;
            }
            default: {
                desc = "Unknown";
                break;
            }
        }
        return desc;
    }

    /**
     * Fixed adapter version string, logged by init next to the SDK version.
     */
    public static String getMediationVersion() {
        return "5.3.0.5.0";
    }
}
