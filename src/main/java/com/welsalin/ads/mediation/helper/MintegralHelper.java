/*
 * Starts the Mintegral SDK, reads Mintegral settings from a network extras map, and copies
 * Campaign data into tracking records and native layouts. init is synchronized and guarded by a
 * flag. It sets debug, privacy and do-not-track before calling the SDK's own init, then asks the
 * core object for a CNY/USD rate asynchronously. That rate lives in shared static state, and the
 * bidding helper reads it, converting bid prices only when it is positive. Whether the China build
 * of the SDK is present is decided by loading a class at runtime.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.widget.MBAdChoice;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.mediation.networkconfig.MintegralGlobalConfig;

import java.lang.reflect.Method;
import java.util.Map;

public class MintegralHelper {

    /**
     * Becomes true only after a start-up with both an app key and an app id; otherwise a later
     * call tries again.
     */
    private static boolean initialized = false;

    // rate: CNY/USD
    private static double exchangeRate = 0;

    /**
     * Returns 0 until the getGlobal callback in init stores a rate.
     */
    public static double getExchangeRate() {
        return exchangeRate;
    }

    private static String getAppKey(Map<String, String> extras) {
        String appKey = extras.get("app_key");
        LogUtil.d("MintegralHelper", "app_key: " + appKey);
        return appKey;
    }

    private static String getAppId(Map<String, String> extras) {
        String appId = extras.get("app_id");
        LogUtil.d("MintegralHelper", "app_id: " + appId);
        return appId;
    }

    public static String getPlacementId(Map<String, String> extras) {
        String placementId = extras.get("placement_id");
        LogUtil.d("MintegralHelper", "placement_id: " + placementId);
        return placementId;
    }

    public static String getAdUnitId(Map<String, String> extras) {
        String unitId = extras.get("adunit_id");
        LogUtil.d("MintegralHelper", "adunit_id: " + unitId);
        return unitId;
    }

    public static int getInterstitialMode(Map<String, String> extras) {
        String mode = extras.get("interstitial_mode");

        int modeValue = 0;
        // A missing or blank value gives 0, which is IMAGE in MintegralAdMode. Other text is
        // trimmed and parsed, so "2" selects NEW_INTERSTITIAL and a non-number throws
        // NumberFormatException.
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("MintegralHelper", "interstitial_mode: " + modeValue);
        return modeValue;
    }

    public static int getRewardedVideoMode(Map<String, String> extras) {
        String mode = extras.get("rewardedvideo_mode");

        int modeValue = 0;
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("MintegralHelper", "rewardedvideo_mode: " + modeValue);
        return modeValue;
    }

    public static int getFeedListMode(Map<String, String> extras) {
        String mode = extras.get("feedlist_mode");

        int modeValue = 0;
        if (mode != null && !TextUtils.isEmpty(mode.trim())) {
            modeValue = Integer.parseInt(mode.trim());
        }

        LogUtil.d("MintegralHelper", "feedlist_mode: " + modeValue);
        return modeValue;
    }

    /**
     * The debug flag is applied even when the key or id is missing, but the SDK itself starts only
     * when both are non-empty.
     */
    public synchronized static void init(Context context, Map<String, String> extras) {
        LogUtil.d("MintegralHelper", "TikTok SDK Version: " + getSdkVersion()
                + ", Mediation SDK Version: " + getMediationVersion()
                + ", WelsaLin Version Must >= 1.14.8");
        if (initialized) {
            return;
        }

        MBridgeConstans.DEBUG = isDebugMode();

        String appKey = getAppKey(extras);
        String appId = getAppId(extras);

        // If either value is empty, nothing else runs and initialized stays false.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appId)) {

            MBridgeSDK bridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

            // authority_all_info is set to 1 for the China build or when GDPR consent is given,
            // and to 0 otherwise. It is set before bridgeSDK.init runs.
            bridgeSDK.setUserPrivateInfoType(context, "authority_all_info", shouldUseAllInfoAuthority() ? 1 : 0);

            MintegralGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(MintegralGlobalConfig.class);
            // Do-not-track is on only when a MintegralGlobalConfig is registered and reports a
            // CCPA status of true.
            bridgeSDK.setDoNotTrackStatus(globalConfig != null && globalConfig.getCCPAStatus());

            bridgeSDK.init(bridgeSDK.getMBConfigurationMap(appId, appKey),
                    context.getApplicationContext());

            LogUtil.d("MintegralHelper", "getGlobal");
            // The cast requires WelsaLinAds.getDefault() to be an SdkCore. getGlobal answers
            // through the listener, so exchangeRate may still be 0 when init returns.
            SdkCore core = (SdkCore) WelsaLinAds.getDefault();
            core.getGlobal(new SdkCore.GetGlobalListener() {
                @Override
                public void onGlobal(Object global) {
                    try {
                        if (global != null) {
                            // The rate is fetched by reflection from a getExchangeRate(String)
                            // method on the global object, called with "cny". A missing method, a
                            // non-Double result or any thrown exception or error is caught and
                            // logged, leaving the previous rate in place.
                            Method getExchangeRateMethod = global.getClass().getDeclaredMethod("getExchangeRate", String.class);
                            Object rate = getExchangeRateMethod.invoke(global, "cny"); // CNY/USD
                            if (rate != null) {
                                exchangeRate = (Double) rate;
                            }
                            LogUtil.d("MintegralHelper", "onGlobal: rate: " + exchangeRate);
                        } else {
                            LogUtil.d("MintegralHelper", "onGlobal: global is null");
                        }
                    } catch (Exception | Error e) {
                        LogUtil.d("MintegralHelper", "onGlobal: exception or error");
                        e.printStackTrace();
                    }
                }
            });

            // The flag is set right after the rate fetch is requested, without waiting for its
            // result.
            initialized = true;
        }
    }

    private static boolean shouldUseAllInfoAuthority() {
        boolean isChinaSdk = isChinaSdk();

        LogUtil.d("MintegralHelper", "isChinaSdk: " + isChinaSdk);
        // The China build always gets full info authority; otherwise the result follows GDPR
        // consent.
        return isChinaSdk || WelsaLinAds.getDefault().isGdprConsent();
    }

    public static boolean isChinaSdk() {
        boolean isChinaSdk = false;
        try {
            // If this class loads, the China build is assumed. ClassNotFoundException, a linkage
            // error or any other throw leaves the result false.
            Class.forName("com.mbridge.msdk.optimize.SensitiveDataUtil");
            isChinaSdk = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return isChinaSdk;
    }

    private static boolean isDebugMode() {
        boolean isDebugMode = WelsaLinAds.getDefault().isNetworkDebugMode(Network.MINTEGRAL);
        LogUtil.d("MintegralHelper", "isDebugMode: " + isDebugMode);
        return isDebugMode;
    }

    /**
     * isApp is YES exactly when the campaign has a non-empty package name. The rating double is
     * stored as text, so 4.5 becomes "4.5".
     */
    public static void fillAdContentInfo(AdContentInfo adContentInfo, Campaign campaign) {
        adContentInfo.setTitle(campaign.getAppName());
        adContentInfo.setBody(campaign.getAppDesc());
        adContentInfo.setCallToAction(campaign.getAdCall());
        adContentInfo.setPkgName(campaign.getPackageName());
        adContentInfo.setIsApp(!TextUtils.isEmpty(campaign.getPackageName()) ?
                AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);
        adContentInfo.setImageUrl(campaign.getImageUrl());
        adContentInfo.setIconUrl(campaign.getIconUrl());
        adContentInfo.setRating(String.valueOf(campaign.getRating()));
    }

    /**
     * The caller's MBMediaView is placed only when the layout has a media slot. An AdChoices view
     * is built from the root layout's context only when an AdChoices slot exists.
     */
    public static void fillNativeAdLayout(NativeAdLayout nativeLayout,
                                          MBMediaView mbMediaView,
                                          Campaign campaign) {
        nativeLayout.setTitle(campaign.getAppName());
        nativeLayout.setBody(campaign.getAppDesc());
        nativeLayout.setCallToAction(campaign.getAdCall());

        Context context = nativeLayout.getRootLayout().getContext();

        if (nativeLayout.hasMediaViewLayout()) {
            nativeLayout.setMediaView(mbMediaView);
        }

        // A ready icon drawable is preferred over the icon URL.
        if (campaign.getIconDrawable() != null) {
            nativeLayout.setIcon(campaign.getIconDrawable());
        } else {
            nativeLayout.setIcon(campaign.getIconUrl());
        }

        if (nativeLayout.hasAdChoicesLayout()) {
            MBAdChoice adChoice = new MBAdChoice(context);
            adChoice.setCampaign(campaign);
            nativeLayout.setAdChoicesView(adChoice);
        }

        nativeLayout.setRating(campaign.getRating());
    }

    public static String getMediationVersion() {
        return "16.4.17.0";
    }

    public static String getSdkVersion() {
        return "MAL_16.4.17";
    }

}
