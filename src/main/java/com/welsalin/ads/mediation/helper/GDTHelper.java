/*
 * Connects this mediation layer to the GDT SDK. It reads GDT placement settings from the extras
 * map, initialises the SDK, chooses the download-confirmation policy, builds video options and
 * secondary line items, and converts GDT errors into the library's AdError categories. Most
 * numeric settings follow one parsing rule: the value is trimmed, parsed as a decimal integer, and
 * defaults to 0 when missing or blank. Error conversion runs in two steps: getAdError picks a
 * category through getAdErrorFromCode, then adds GDT's own code and message. The methods are
 * static and keep no state; the only outside setting they read is the library-wide download
 * setting from WelsaLinAds.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Map;

public class GDTHelper {
    /**
     * A missing key returns null, and the value is logged either way.
     */
    public static String getAppId(Map<String, String> extras){
        String appId = extras.get("app_id");
        LogUtil.d("GDTHelper", "app_id: " + appId);
        return appId;
    }

    public static String getPosId(Map<String, String> extras){
        String posId = extras.get("pos_id");
        LogUtil.d("GDTHelper", "pos_id: " + posId);
        return posId;
    }

    public static DownAPPConfirmPolicy getDownAPPConfirmPolicy(){
        // Settings 2 and 4 keep GDT's Default confirmation policy; every other value, including 0,
        // selects NOConfirm.
        int downloadConfirmPolicy = WelsaLinAds.getDefault().getDownloadConfirmNetwork();
        DownAPPConfirmPolicy downAPPConfirmPolicy;
        if(downloadConfirmPolicy == 2 || downloadConfirmPolicy == 4) {
            LogUtil.d("GDTHelper", "DownAPPConfirmPolicy: Default");
            downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;
        } else {
            LogUtil.d("GDTHelper", "DownAPPConfirmPolicy: NOConfirm");
            downAPPConfirmPolicy = DownAPPConfirmPolicy.NOConfirm;
        }
        return downAPPConfirmPolicy;
    }

    /**
     * For example, " 3 " trims to 3, while null or "  " gives 0. Text such as "x" makes
     * Integer.parseInt throw NumberFormatException, which reaches the caller. The other single-key
     * mode getters below follow this same rule.
     */
    public static int getBannerMode(Map<String, String> extras){
        String bannerMode = extras.get("banner_mode");
        int mode = 0;
        if(bannerMode != null && !TextUtils.isEmpty(bannerMode.trim())){
            mode = Integer.parseInt(bannerMode.trim());
        }
        LogUtil.d("GDTHelper", "banner_mode: " + mode);
        return mode;
    }

    public static int getNativeMode(Map<String, String> extras){
        String nativeMode = extras.get("native_mode");
        int mode = 0;
        if(nativeMode != null && !TextUtils.isEmpty(nativeMode.trim())){
            mode = Integer.parseInt(nativeMode.trim());
        }
        LogUtil.d("GDTHelper", "native_mode: " + mode);
        return mode;
    }

    public static int getInterstitialMode(Map<String, String> extras){
        String interstitialMode = extras.get("interstitial_mode");
        int mode = 0;
        if(interstitialMode != null && !TextUtils.isEmpty(interstitialMode.trim())){
            mode = Integer.parseInt(interstitialMode.trim());
        }
        LogUtil.d("GDTHelper", "interstitial_mode: " + mode);
        return mode;
    }

    public static int getRewardedVideoMode(Map<String, String> extras){
        String rewardedvideoMode = extras.get("rewardedvideo_mode");
        int mode = 0;
        if(rewardedvideoMode != null && !TextUtils.isEmpty(rewardedvideoMode.trim())){
            mode = Integer.parseInt(rewardedvideoMode.trim());
        }
        LogUtil.d("GDTHelper", "rewardedvideo_mode: " + mode);
        return mode;
    }

    public static int getInterstitialContentType(Map<String, String> extras){
        String contentType = extras.get("content_type");
        int type = 0;
        if(contentType != null && !TextUtils.isEmpty(contentType.trim())){
            type = Integer.parseInt(contentType.trim());
        }
        LogUtil.d("GDTHelper", "content_type: " + type);
        return type;
    }

    /**
     * The feed list setting takes priority, and native_mode is read only when feedlist_mode is
     * missing or blank. For example, feedlist_mode " " with native_mode "2" returns 2, and both
     * missing returns 0. Nulls become empty strings first so that trim is never called on null.
     */
    public static int getFeedListMode(Map<String, String> extras){
        int mode = 0;
        String feedlistMode = extras.get("feedlist_mode");
        if(feedlistMode == null){
            feedlistMode = "";
        }
        feedlistMode = feedlistMode.trim();
        LogUtil.d("GDTHelper", "feedlist_mode: " + feedlistMode);
        if(!TextUtils.isEmpty(feedlistMode)){
            mode = Integer.parseInt(feedlistMode);
        }else {
            String nativeMode = extras.get("native_mode");
            if (nativeMode == null) {
                nativeMode = "";
            }
            nativeMode = nativeMode.trim();
            LogUtil.d("GDTHelper", "native_mode: " + nativeMode);
            if (!TextUtils.isEmpty(nativeMode)) {
                mode = Integer.parseInt(nativeMode);
            }
        }
        return mode;
    }

    public static int getSplashMode(Map<String, String> extras){
        String splashMode = extras.get("splash_mode");
        int mode = 0;
        if(splashMode != null && !TextUtils.isEmpty(splashMode.trim())){
            mode = Integer.parseInt(splashMode.trim());
        }
        LogUtil.d("GDTHelper", "splash_mode: " + mode);
        return mode;
    }

    /**
     * Only a value that parses to exactly 1 turns this on. "2", "0" and unparsable text all give
     * false; unlike in the mode getters, the parse failure is caught here.
     */
    public static boolean useEcpmLevel(Map<String, String> extras){
        String useECPMLevel = extras.get("use_ecpm_level");
        boolean use = false;
        if(useECPMLevel != null && !TextUtils.isEmpty(useECPMLevel.trim())){
            try{
                if(Integer.parseInt(useECPMLevel.trim()) == 1){
                    use = true;
                }
            }catch (Exception | Error e){
                e.printStackTrace();
            }
        }
        LogUtil.d("GDTHelper", "use_ecpm_level: " + use);
        return use;
    }

    /**
     * The application context is passed to the SDK instead of the one given, so the SDK receives a
     * context tied to the app rather than to the caller's Activity.
     */
    public static void init(Context context, String appId){
        LogUtil.d("GDTHelper", "GDT SDK Version: " + getSdkVersion() + ", Mediation SDK Version: 4.530.1400.0, WelsaLin Version Must >= 2.0.0");
        GDTAdSdk.init(context.getApplicationContext(), appId);
    }

    public static String getSdkVersion(){
        return SDKStatus.getIntegrationSDKVersion();
    }

    /**
     * A non-null GDT error gets its category from getAdErrorFromCode, and then GDT's code and
     * message are appended to it. A null error becomes an internal error with a fixed note, so
     * callers always receive an object.
     */
    public static AdError getAdError(com.qq.e.comm.util.AdError adError){
        AdError ae;
        if(adError != null){
            ae = getAdErrorFromCode(adError.getErrorCode());
            ae.appendError(adError.getErrorCode(), adError.getErrorMsg());
        }else {
            ae = AdError.INTERNAL_ERROR();
            ae.appendError("AdError Is Null");
        }
        return ae;
    }

    public static String getMediationVersion(){
        return "";
    }

    public static AdError getInvalidEcpmLevelError(String ecpmLevel){
        return AdError.INTERNAL_ERROR().appendError("Invalid eCPM Level: " + ecpmLevel);
    }

    // Maps a GDT error code to the matching mediation error category
    private static AdError getAdErrorFromCode(int errorCode){
        AdError adError;
        // For example, 5004 gives NO_FILL, 3001 gives NETWORK_ERROR, 3002 and 4011 both give
        // TIMEOUT, and an unlisted code such as 9999 falls back to INTERNAL_ERROR. Each branch
        // appends the raw code.
        switch (errorCode){
            case 2001:
            case 2002:
            case 2003:
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
            case 4012:
            case 4013:
            case 4016:
            case 5006:
            case 5009:
            case 5010:
            case 5011:
            case 5013:
            case 5017:
            case 5018:
            case 5019:
            case 5021:
            case 6000:
                adError = AdError.INVALID_REQUEST();
                adError.appendError(errorCode);
                break;
            case 3001:
            case 3003:
                adError = AdError.NETWORK_ERROR();
                adError.appendError(errorCode);
                break;
            case 3002:
                adError = AdError.TIMEOUT();
                adError.appendError(errorCode);
                break;
            case 4011:
                adError = AdError.TIMEOUT();
                adError.appendError(errorCode);
                break;
            case 5004:
            case 5005:
                adError = AdError.NO_FILL();
                adError.appendError(errorCode);
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
                adError.appendError(errorCode);
                break;
        }
        return adError;
    }

    /**
     * Builds a new option on every call; onlyPlayMuted sets whether autoplay starts muted.
     */
    public static VideoOption getDefaultVideoOption(boolean onlyPlayMuted){
        return new VideoOption.Builder()
                .setAutoPlayMuted(onlyPlayMuted)
                .setAutoPlayPolicy(1)
                .build();
    }

    public static SecondaryLineItem generateSecondaryLineItem(String TAG, String adUnitId, String eCpmLevel, boolean is_bidding){
        // The eCPM level is divided by 100, so "1500" becomes 15.0. A zero, negative, null or
        // unparsable level leaves the value at 0, because parse failures are caught and printed.
        float ecpm = 0;
        try {
            float eCpmValueFromLevel = Float.parseFloat(eCpmLevel);
            if (eCpmValueFromLevel > 0) {
                ecpm = eCpmValueFromLevel / 100;
            }
        }catch (Exception | Error e){
            e.printStackTrace();
        }

        SecondaryLineItem secondaryLineItem = SecondaryLineItem.newBuilder()
                .setNetwork(Network.GDT)
                .setAdUnitId(adUnitId)
                .seteCPM(ecpm)
                .setIsBidding(is_bidding)
                .build();

        // Logs under the tag the caller passes, so the entry appears alongside that caller's other
        // log lines.
        LogUtil.d(TAG, "generateSecondaryLineItem: " + secondaryLineItem);
        return secondaryLineItem;
    }
}
