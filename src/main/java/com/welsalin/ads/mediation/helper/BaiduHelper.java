package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.networkconfig.BaiduGlobalConfig;

import java.util.Map;

/**
 * Static setup and extras parsing for the Baidu network. The init flag is static, so its state is
 * shared by the whole process.
 */
public class BaiduHelper {

    private static boolean initialized = false;

    /**
     * Runs once. The flag is set only after a non-empty appId, so a call with an empty id can be
     * retried.
     */
    public synchronized static void init(Context context, String appId) {
        LogUtil.d("BaiduHelper", "Baidu SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion());
        if (initialized) {
            LogUtil.d("BaiduHelper", "has do init");
            return;
        }

        if (!TextUtils.isEmpty(appId)) {
            BaiduGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(BaiduGlobalConfig.class);
            LogUtil.d("BaiduHelper", globalConfig != null ? "Has BaiduGlobalConfig" : "Don't Has BaiduGlobalConfig");

            new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .setDialogParams(globalConfig != null ? globalConfig.getDownloadPopStyle() : null)
                    .build(context.getApplicationContext())
                    .init();

            initialized = true;
        }
    }

    public static String getSdkVersion() {
        return "9.29";
    }

    public static String getMediationVersion() {
        return "9.29.0";
    }

    public static String getAppId(Map<String, String> extras) {
        String appId = extras.get("app_id");
        LogUtil.d("BaiduHelper", "app_id: " + appId);
        return appId;
    }

    public static String getAdPlaceId(Map<String, String> extras) {
        String adPlaceId = extras.get("ad_place_id");
        LogUtil.d("BaiduHelper", "ad_place_id: " + adPlaceId);
        return adPlaceId;
    }

    /**
     * A missing or blank value gives 0 and spaces are trimmed. 6 is the interstitial before a video
     * plays.
     */
    public static int getFeedListMode(Map<String, String> extras) {
        String mode = extras.get("feedlist_mode");

        int modeValue = 0;
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("BaiduHelper", "feedlist_mode: " + modeValue);
        return modeValue;
    }

    /**
     * From the app's download confirm setting: 1 downloads directly on every network, 4 directly
     * on WiFi only; any other value always asks.
     */
    public static int getDownloadAppConfirmPolicy() {
        switch (WelsaLinAds.getDefault().getDownloadConfirmNetwork()) {
            case 1:
                LogUtil.d("BaiduHelper", "DownloadAppConfirmPolicy: NEVER");
                return RequestParameters.DOWNLOAD_APP_CONFIRM_NEVER;
            case 4:
                LogUtil.d("BaiduHelper", "DownloadAppConfirmPolicy: ONLY_MOBILE");
                return RequestParameters.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE;
            default:
                LogUtil.d("BaiduHelper", "DownloadAppConfirmPolicy: ALWAYS");
                return RequestParameters.DOWNLOAD_APP_CONFIRM_ALWAYS;
        }
    }

    public static boolean useEcpmLevel(Map<String, String> extras) {
        String useECPMLevel = extras.get("use_ecpm_level");
        boolean use = false;
        if (useECPMLevel != null && !TextUtils.isEmpty(useECPMLevel.trim())) {
            try {
                if (Integer.parseInt(useECPMLevel.trim()) == 1) {
                    use = true;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("BaiduHelper", "use_ecpm_level: " + use);
        return use;
    }

    public static AdError getInvalidEcpmLevelError(String ecpmLevel) {
        return AdError.INTERNAL_ERROR().appendError("Invalid eCPM Level: " + ecpmLevel);
    }

    /**
     * Like the Baidu adapters' own failures, a load error is an INTERNAL_ERROR carrying the
     * network's code and message.
     */
    public static AdError getAdError(int code, String message) {
        return AdError.INTERNAL_ERROR().appendError(code, message);
    }
}
