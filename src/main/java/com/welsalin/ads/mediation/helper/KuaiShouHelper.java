/*
 * Wraps the KuaiShou ad SDK for the mediation layer with three jobs: a one-time SDK start-up,
 * readers that pull string settings out of a network extras map, and a translator from KuaiShou
 * error codes to AdError values. init must run before KuaiShou ads are requested. It is guarded by
 * a class-wide flag under the class lock, so repeated or concurrent calls start the SDK at most
 * once. The mode readers share one pattern: a missing or blank value falls back to 0, and anything
 * else is parsed as a decimal int.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.networkconfig.KuaiShouGlobalConfig;

import java.util.Map;

public class KuaiShouHelper {

    /**
     * Set only after KsAdSDK.init has been called with a non-empty app id, and read and written
     * only inside the synchronized init.
     */
    private static boolean initialized = false;

    public synchronized static void init(Context context, String appId) {
        LogUtil.d("KuaiShouHelper", "KuaiShou SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion()
                + ", WelsaLin Version Must >= 2.0.3");
        if (initialized) {
            LogUtil.d("KuaiShouHelper", "has do init");
            return;
        }

        // A null or empty appId skips start-up and leaves initialized false, so a later call with
        // a real id can still start the SDK.
        if (!TextUtils.isEmpty(appId)) {
            KuaiShouGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(KuaiShouGlobalConfig.class);
            LogUtil.d("KuaiShouHelper", globalConfig != null ? "Has KuaiShouGlobalConfig" : "Don't Has KuaiShouGlobalConfig");

            // The SDK gets the application context rather than the caller's context. Notifications
            // stay enabled when no KuaiShouGlobalConfig is registered; otherwise that config
            // decides.
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder()
                    .appId(appId)
                    .appName(KuaiShouGlobalConfig.getDefaultAppName(context))
                    .showNotification(globalConfig == null || globalConfig.showNotification()) // 默认允许显示广告下载的通知栏
                    .debug(isDebugMode())
                    .build());

            initialized = true;
        }
    }

    public static String getSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    private static boolean isDebugMode() {
        boolean isDebugMode = WelsaLinAds.getDefault().isNetworkDebugMode(Network.KUAISHOU);
        LogUtil.d("KuaiShouHelper", "isDebugMode: " + isDebugMode);
        return isDebugMode;
    }

    public static String getAppId(Map<String, String> extras) {
        String appId = extras.get("app_id");
        LogUtil.d("KuaiShouHelper", "app_id: " + appId);
        return appId;
    }

    /**
     * The position id is read from the "post_id" key and returned as is, or null when the key is
     * absent.
     */
    public static String getPosId(Map<String, String> extras) {
        String posId = extras.get("post_id");
        LogUtil.d("KuaiShouHelper", "post_id: " + posId);
        return posId;
    }

    public static int getNativeMode(Map<String, String> extras) {
        String mode = extras.get("native_mode");

        int modeValue = 0;
        // Null, empty or whitespace-only values keep the default 0. For example, " 2 " is trimmed
        // and parsed to 2, while "abc" throws NumberFormatException to the caller.
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("KuaiShouHelper", "native_mode: " + modeValue);
        return modeValue;
    }

    public static int getFeedListMode(Map<String, String> extras) {
        String mode = extras.get("feedlist_mode");

        int modeValue = 0;
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("KuaiShouHelper", "feedlist_mode: " + modeValue);
        return modeValue;
    }

    public static int getVideoPlayOrientation(Map<String, String> extras) {
        String orientation = extras.get("video_play_orientation");

        int orientationValue = 0;
        if (orientation != null && !TextUtils.isEmpty(orientation.trim())) {
            orientationValue = Integer.parseInt(orientation.trim());
        }

        LogUtil.d("KuaiShouHelper", "video_play_orientation: " + orientationValue);
        return orientationValue;
    }

    public static int getInterstitialMode(Map<String, String> extras) {
        String mode = extras.get("interstitial_mode");

        int modeValue = 0;
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("KuaiShouHelper", "interstitial_mode: " + modeValue);
        return modeValue;
    }

    /**
     * Groups KuaiShou codes into AdError kinds: 40003 becomes NO_FILL, 40001 becomes
     * NETWORK_ERROR, the listed 31xxxx, 32xxxx and 33xxxx codes become INVALID_REQUEST, and any
     * other code becomes INTERNAL_ERROR.
     */
    public static AdError getAdError(int code, String message) {
        AdError error;

        switch (code) {
            case 40003:
                error = AdError.NO_FILL();
                break;
            case 40001:
                error = AdError.NETWORK_ERROR();
                break;
            case 310001:
            case 310002:
            case 310003:
            case 310004:
            case 310005:
            case 330001:
            case 330002:
            case 330003:
            case 330004:
            case 320002:
            case 320003:
                error = AdError.INVALID_REQUEST();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }

        // The raw code and message are appended so the KuaiShou detail travels with the mapped
        // error. For example, (40003, "no ad") yields a NO_FILL error carrying 40003 and "no ad".
        return error.appendError(code, message);
    }

    public static String getMediationVersion() {
        return "3.3.44.0";
    }

}
