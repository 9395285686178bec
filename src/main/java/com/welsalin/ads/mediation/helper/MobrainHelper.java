/*
 * Adapters read their ids, modes and backfill settings from the line item's server extras through
 * these getters, and call init before loading; registerConfigCallback lets a caller defer work
 * until the SDK's settings config has loaded. After a reward or splash ad is shown, its show eCPM
 * info becomes a SecondaryLineItem, and Mobrain errors are turned into the mediation AdError
 * through ToutiaoHelper. The only shared state is the static initialized flag, which is read and
 * written only inside the synchronized init.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.GMAdSlotGDTOption;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.networkconfig.MobrainGlobalConfig;

import java.util.Map;

/**
 * Static setup and extras parsing for the Mobrain (GroMore) mediation network. Mobrain itself
 * serves through other networks, so a shown ad is reported with a SecondaryLineItem naming the
 * network that served it.
 */
public class MobrainHelper {

    /**
     * Static, so one flag for the whole process; it turns true only once
     * GMMediationAdSdk.initialize has returned.
     */
    private static boolean initialized;

    /**
     * Null when the extras have no "app_id", in which case init does nothing for that call.
     */
    public static String getAppId(Map<String, String> extras) {
        String appId = extras.get("app_id");
        LogUtil.d("MobrainHelper", "app_id: " + appId);
        return appId;
    }

    /**
     * Returned as stored, so it is null when the key is absent.
     */
    public static String getCodeId(Map<String, String> extras) {
        String codeId = extras.get("code_id");
        LogUtil.d("MobrainHelper", "code_id: " + codeId);
        return codeId;
    }

    /**
     * Runs once per process and only with a non-empty appId, like the other helpers. The app's
     * MobrainGlobalConfig, when registered, supplies the Pangle options, the privacy config and
     * the segment info.
     */
    public static synchronized void init(Context context, String appId) {
        LogUtil.d("MobrainHelper", "Mobrain SDK Version: " + getSdkVersion() + ", Mediation SDK Version: " + getMediationVersion());
        // A repeat call or a null or empty id returns before any SDK work; with an empty id the
        // flag stays false, so a later call with a real id still initializes.
        if (initialized || TextUtils.isEmpty(appId)) {
            return;
        }
        MobrainGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(MobrainGlobalConfig.class);
        LogUtil.d("MobrainHelper", globalConfig != null ? "Has MobrainGlobalConfig" : "Don't Has MobrainGlobalConfig");
        // The application context is used for the label lookup and the SDK, so an Activity passed
        // in is not the one handed on.
        Context appContext = context.getApplicationContext();
        // The app name is the label the package manager gives, and debug output follows the app's
        // per-network debug switch for MOBRAIN.
        GMAdConfig.Builder builder = new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager())))
                .setDebug(WelsaLinAds.getDefault().isNetworkDebugMode(Network.MOBRAIN));
        // Without a global config no Pangle option, privacy config or segment info is set, only
        // the app id, name and debug flag.
        if (globalConfig != null) {
            builder.setPangleOption(new GMPangleOption.Builder()
                    .setIsPaid(globalConfig.isPanglePaid())
                    .setTitleBarTheme(globalConfig.getPangleTitleBarTheme())
                    .setKeywords(globalConfig.getPangleKeywords())
                    .setData(globalConfig.getPangleData())
                    .setAllowShowNotify(globalConfig.allowPangleShowNotify())
                    .setAllowShowPageWhenScreenLock(globalConfig.allowPangleShowPageWhenScreenLock())
                    .build());
            // Null privacy config or segment info is skipped rather than passed to the builder.
            if (globalConfig.getPrivacyConfig() != null) {
                builder.setPrivacyConfig(globalConfig.getPrivacyConfig());
            }
            if (globalConfig.getUserInfoForSegment() != null) {
                builder.setConfigUserInfoForSegment(globalConfig.getUserInfoForSegment());
            }
        }
        // The flag is set after initialize, so if initialize throws the flag stays false and a
        // later call tries again.
        GMMediationAdSdk.initialize(appContext, builder.build());
        initialized = true;
    }

    public static String getSdkVersion() {
        return GMMediationAdSdk.getSdkVersion();
    }

    /**
     * A fixed adapter version string, while getSdkVersion asks the SDK for its own.
     */
    public static String getMediationVersion() {
        return "4.2.0.2.0";
    }

    /**
     * The callback runs at once when the settings config has already loaded; otherwise it waits
     * for the SDK to load it.
     */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            callback.configLoad();
        } else {
            GMMediationAdSdk.registerConfigCallback(callback);
        }
    }

    /**
     * Counterpart of registerConfigCallback; it is passed to the SDK even when the callback ran at
     * once and was never registered.
     */
    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        GMMediationAdSdk.unregisterConfigCallback(callback);
    }

    /**
     * A missing or blank value gives 0; other text must parse as an int.
     */
    public static int getRewardedVideoMode(Map<String, String> extras) {
        String value = extras.get("rewardedvideo_mode");
        // Example: " 2 " trims to 2; null or "" gives 0; "abc" throws NumberFormatException to the
        // caller, since nothing here catches it.
        int mode = (value == null || TextUtils.isEmpty(value.trim())) ? 0 : Integer.parseInt(value.trim());
        LogUtil.d("MobrainHelper", "rewardedvideo_mode: " + mode);
        return mode;
    }

    /**
     * 1 is vertical, 2 horizontal; a missing or blank value gives 1.
     */
    public static int getOrientation(Map<String, String> extras) {
        String value = extras.get("orientation");
        // Example: "2" gives 2 (horizontal); null or "  " gives 1; non-numeric text throws
        // NumberFormatException, as in getRewardedVideoMode.
        int orientation = (value == null || TextUtils.isEmpty(value.trim())) ? 1 : Integer.parseInt(value.trim());
        LogUtil.d("MobrainHelper", "orientation: " + orientation);
        return orientation;
    }

    /**
     * The Baidu slot option for feed lists sets only whether a download is confirmed first.
     */
    public static GMAdSlotBaiduOption createBaiduFeedListAdSlot() {
        return new GMAdSlotBaiduOption.Builder()
                .setDownloadConfirm(isDownloadConfirm())
                .build();
    }

    /**
     * The GDT option also carries the caller's muted flag for autoplay.
     */
    public static GMAdSlotGDTOption createGDTFeedListAdSlot(boolean muted) {
        return new GMAdSlotGDTOption.Builder()
                .setAutoPlayMuted(muted)
                .setDownloadConfirm(isDownloadConfirm())
                .build();
    }

    // Confirm before downloading on the same download-confirm settings as GDTHelper.
    private static boolean isDownloadConfirm() {
        // Example: a setting of 2 or 4 gives true; 1, 3 or any other value gives false.
        int downloadConfirmNetwork = WelsaLinAds.getDefault().getDownloadConfirmNetwork();
        return downloadConfirmNetwork == 2 || downloadConfirmNetwork == 4;
    }

    public static String getAdErrorDesc(com.bytedance.msdk.api.AdError adError) {
        // Text for log lines; a null error gives a fixed message instead of throwing.
        return adError != null ? "code: " + adError.code + ", message: " + adError.message : "AdError Is Null";
    }

    /**
     * Mobrain passes the serving network's error codes on, which share the Toutiao code space.
     */
    public static AdError getAdError(com.bytedance.msdk.api.AdError adError) {
        // A null error still yields an INTERNAL_ERROR, so the result is never null.
        if (adError == null) {
            return AdError.INTERNAL_ERROR().appendError("AdError Is Null");
        }
        return ToutiaoHelper.getAdError(adError.code, adError.message);
    }

    public static SecondaryLineItem generateSecondaryLineItem(String TAG, GMRewardAd rewardAd, String rwvvId) {
        // The reward ad passes its rwvvId on; the splash overload below passes null for it.
        return generateSecondaryLineItem(TAG, rewardAd.getShowEcpm(), rwvvId);
    }

    public static SecondaryLineItem generateSecondaryLineItem(String TAG, GMSplashAd splashAd) {
        return generateSecondaryLineItem(TAG, splashAd.getShowEcpm(), null);
    }

    /**
     * Null when the SDK names no serving network. The price comes in cents.
     */
    private static SecondaryLineItem generateSecondaryLineItem(String TAG, GMAdEcpmInfo info, String rwvvId) {
        if (info == null) {
            LogUtil.e(TAG, "generateSecondaryLineItem: no show eCPM info");
            return null;
        }
        double ecpm = 0;
        try {
            // Example: a pre-eCPM of "1250" gives 12.5; null or non-numeric text is caught,
            // leaving 0 while the line item is still built.
            ecpm = Double.parseDouble(info.getPreEcpm()) / 100;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // The network comes from the platform id and the ad unit is the serving network's rit id,
        // not the Mobrain code id.
        SecondaryLineItem secondaryLineItem = SecondaryLineItem.newBuilder()
                .setNetwork(getNetwork(info.getAdNetworkPlatformId()))
                .setAdUnitId(info.getAdNetworkRitId())
                .seteCPM(ecpm)
                .setIsBidding(info.isBidding())
                .setRwvvId(rwvvId)
                .build();
        LogUtil.d(TAG, "generateSecondaryLineItem: " + secondaryLineItem);
        return secondaryLineItem;
    }

    // Platform ids as GMNetworkRequestInfo uses them: 1 Toutiao, 3 GDT.
    private static Network getNetwork(int platformId) {
        // Any platform id other than 1 or 3 gives UNKNOWN; the line item is still built with it.
        switch (platformId) {
            case 1:
                return Network.TOUTIAO;
            case 3:
                return Network.GDT;
            default:
                return Network.UNKNOWN;
        }
    }

    /**
     * The splash backfill network is given by its network id; a missing or unparsable value gives
     * UNKNOWN.
     */
    public static Network getSplashBackFillNetwork(Map<String, String> extras) {
        String value = extras.get("splash_backfill_network");
        Network network = Network.UNKNOWN;
        // Parse errors and anything Network.fromId throws are caught, so "abc" or an id it rejects
        // leaves UNKNOWN.
        try {
            if (value != null && !TextUtils.isEmpty(value.trim())) {
                network = Network.fromId(Integer.parseInt(value.trim()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d("MobrainHelper", "splash_backfill_network: " + network);
        return network;
    }

    /**
     * Returned as stored and not logged, unlike the other getters; null when absent.
     */
    public static String getSplashBackfillNetworkAppId(Map<String, String> extras) {
        return extras.get("splash_backfill_app_id");
    }

    /**
     * Returned as stored and not logged; null when absent.
     */
    public static String getSplashBackfillNetworkAdUnitId(Map<String, String> extras) {
        return extras.get("splash_backfill_adunit_id");
    }
}
