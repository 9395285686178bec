/*
 * Reads ad creative fields out of a mediation extras map, fills macros in creative or tracking
 * URLs from device data, and turns numeric error codes into AdError values. Every key, macro and
 * log tag is a constant produced by StringDecoder when the class loads, so callers only pass the
 * extras map or the URL. The getters don't depend on one another and share no state beyond those
 * constants. replaceMacro pulls the package name, advertising id, location and user agent on
 * demand, and fetches each one only when its macro appears in the URL.
 */
package com.welsalin.ads.mediation.helper;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.creative.AdvertisingIdHolder;
import com.welsalin.ads.core.internal.creative.AdPlacement;
import com.welsalin.ads.core.internal.creative.location.LocationProvider2;
import com.welsalin.ads.core.internal.utils.DeviceUtils;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class CreativeHelper {

    /**
     * Decoded once at class load; the keys below are used only as lookups in the extras map and
     * the macros only as search patterns in replaceMacro.
     */
    private static final String TAG = StringDecoder.decode("");
    private static final String KEY_BANNER_HTML = StringDecoder.decode("");
    private static final String KEY_BANNER_IMP_TRACK = StringDecoder.decode("");
    private static final String KEY_INTERSTITIAL_HTML = StringDecoder.decode("");
    private static final String KEY_INTERSTITIAL_VAST = StringDecoder.decode("");
    private static final String KEY_INTERSTITIAL_ORIENTATION = StringDecoder.decode("");
    private static final String KEY_INTERSTITIAL_IMP_TRACK = StringDecoder.decode("");
    private static final String KEY_NATIVE = StringDecoder.decode("");
    private static final String KEY_REWARDEDVIDEO_VAST = StringDecoder.decode("");

    private static final String MACRO_APPID = StringDecoder.decode("");
    private static final String MACRO_ADUNIT_ID = StringDecoder.decode("");
    private static final String MACRO_LINEITEM_ID = StringDecoder.decode("");
    private static final String MACRO_IPADDRESS = StringDecoder.decode("");
    private static final String MACRO_BUNDLE = StringDecoder.decode("");
    private static final String MACRO_DEVICE_ID = StringDecoder.decode("");
    private static final String MACRO_LATITUDE = StringDecoder.decode("");
    private static final String MACRO_LONGITUDE = StringDecoder.decode("");
    private static final String MACRO_USER_AGENT = StringDecoder.decode("");

    /**
     * Each getter below logs and returns the raw string stored under its key, or null when the
     * extras map lacks that key; the extras map itself must not be null.
     */
    public static String getBannerHtml(Map<String, String> extras){
        String html = extras.get(KEY_BANNER_HTML);
        LogUtil.d(TAG, StringDecoder.decode("") + html);
        return html;
    }

    public static String getBannerImpTrack(Map<String, String> extras){
        String impTrack = extras.get(KEY_BANNER_IMP_TRACK);
        LogUtil.d(TAG, StringDecoder.decode("") + impTrack);
        return impTrack;
    }

    public static String getInterstitialHtml(Map<String, String> extras){
        String html = extras.get(KEY_INTERSTITIAL_HTML);
        LogUtil.d(TAG, StringDecoder.decode("") + html);
        return html;
    }

    public static String getInterstitialVast(Map<String, String> extras){
        String vast = extras.get(KEY_INTERSTITIAL_VAST);
        LogUtil.d(TAG, StringDecoder.decode("") + vast);
        return vast;
    }

    public static String getInterstitialImpTrack(Map<String, String> extras){
        String impTrack = extras.get(KEY_INTERSTITIAL_IMP_TRACK);
        LogUtil.d(TAG, StringDecoder.decode("") + impTrack);
        return impTrack;
    }

    /**
     * Returns PORTRAIT for the value 1 and LANDSCAPE for 2; a missing or empty value, or any other
     * number such as 3, falls through to UNKNOWN.
     */
    public static AdPlacement getInterstitialOrientation(Map<String, String> extras){
        String orientation = extras.get(KEY_INTERSTITIAL_ORIENTATION);
        if(!TextUtils.isEmpty(orientation)){
            // Integer.valueOf throws NumberFormatException for non-numeric text, and nothing here
            // catches it, so the exception reaches the caller.
            switch (Integer.valueOf(orientation)){
                case 1:
                    return AdPlacement.PORTRAIT;
                case 2:
                    return AdPlacement.LANDSCAPE;
                default:
                    break;
            }
        }
        return AdPlacement.UNKNOWN;
    }

    public static JSONObject getNativeJson(Map<String, String> extras){
        String nativeStr = extras.get(KEY_NATIVE);
        LogUtil.d(TAG, StringDecoder.decode("") + nativeStr);
        // Any Exception or Error raised while parsing, as for malformed text, is printed and
        // swallowed, so callers must handle a null result.
        try {
            return new JSONObject(nativeStr);
        }catch (Exception | Error e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getRewardedVideoVast(Map<String, String> extras){
        String vast = extras.get(KEY_REWARDEDVIDEO_VAST);
        LogUtil.d(TAG, StringDecoder.decode("") + vast);
        return vast;
    }

    /**
     * Null or empty URLs come back unchanged. Each macro found is replaced at every place it
     * occurs, with replaceAll matching the macro as a regular expression. The macros are handled
     * in a fixed order: bundle, device id, location, user agent.
     */
    public static String replaceMacro(Context context, String url){
        if(!TextUtils.isEmpty(url)){
            if(url.contains(MACRO_BUNDLE)){
                url = url.replaceAll(MACRO_BUNDLE, context.getPackageName());
            }
            if(url.contains(MACRO_DEVICE_ID)){
                url = url.replaceAll(MACRO_DEVICE_ID, AdvertisingIdHolder.getAdvertisingId());
            }
            // The location is looked up once and serves both coordinates. When no location is
            // available, both macros are still replaced, with empty strings, so no placeholder
            // text remains in the URL.
            if(url.contains(MACRO_LATITUDE) || url.contains(MACRO_LONGITUDE)){
                String latitude = "";
                String longitude = "";
                Location location = LocationProvider2.getLocation(context);
                if(location != null){
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                }

                if(url.contains(MACRO_LATITUDE)){
                    url = url.replaceAll(MACRO_LATITUDE, latitude);
                }
                if(url.contains(MACRO_LONGITUDE)){
                    url = url.replaceAll(MACRO_LONGITUDE, longitude);
                }
            }
            if(url.contains(MACRO_USER_AGENT)){
                String ua = DeviceUtils.getUa(context);
                // Only the user agent is URL-encoded, because it can contain spaces and slashes;
                // for example, each space becomes a plus sign.
                url = url.replaceAll(MACRO_USER_AGENT, URLEncoder.encode(ua));
            }
        }
        return url;
    }


    /**
     * Codes 1 to 4 select internal, network, no-fill and timeout errors, and any other code, such
     * as 0 or 99, counts as internal. The given text is appended to the chosen error, and the
     * value returned by appendError is what the caller receives.
     */
    public static AdError getAdError(int errorCode, String error){
        AdError adError;
        switch (errorCode){
            case 1:
                adError = AdError.INTERNAL_ERROR();
                break;
            case 2:
                adError = AdError.NETWORK_ERROR();
                break;
            case 3:
                adError = AdError.NO_FILL();
                break;
            case 4:
                adError = AdError.TIMEOUT();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
                break;
        }
        return adError.appendError(error);
    }
}
