/*
 * Builds the JSON payloads the reporting path sends: small per-event objects and one
 * device-and-app envelope. The three event builders share a timestamp, ad identifiers from the
 * bid, a bid flag of 1 or 0, the msdkv string and an operator type, and differ in what else they
 * carry. buildUploadInfo gathers identity, device, screen and network data and wraps a single
 * event in an events array. Each builder catches JSONException and returns null rather than a
 * partial result.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obtador.ads.NathAds;
import com.obtador.ads.core.identity.DataFlyerManager;
import com.obtador.ads.data.bid.model.BidInfo;
import com.obtador.ads.data.env.network.NetworkTypeUtils;
import com.obtador.ads.utils.AppUtils;
import com.obtador.ads.utils.CarrierUtils;
import com.obtador.ads.utils.DeviceFeatureUtils;
import com.obtador.ads.utils.DeviceInfoUtils;
import com.obtador.ads.utils.Logger2;
import com.obtador.ads.utils.PrefsUtils;
import com.obtador.ads.utils.ScreenUtils;
import com.obtador.ads.utils.UidUtils;
import com.welsalin.ads.dataflyer.identity2.AdvertisingIdProvider;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报数据构建
 */
public final class UploadInfoGenerator {

    /**
     * 构建完整 v3 版本上报 JSON
     */
    public static String buildUploadInfo(Context context, JSONObject event) {
        // Returns the finished JSON as a string rather than an object, and logs it first.
        try {
            JSONObject info = new JSONObject();
            info.put("ts", System.currentTimeMillis());
            // Raw offset in minutes, ignoring daylight saving: UTC+8 gives 28800000 / 60000 = 480,
            // and UTC-5 gives -300.
            info.put("zo", TimeZone.getDefault().getRawOffset() / 60000);

            // first_launch_time
            long flt = PrefsUtils.getInstance().getLong(context, "nath_launch", "launch_time");
            if (flt == 0L) {
                flt = System.currentTimeMillis();
                PrefsUtils.getInstance().putLong(context, "nath_launch", "launch_time", flt);
            }
            info.put("flt", flt);
            info.put("uid", UidUtils.getUid(context));
            // Identifiers come from three sources: the advertising id provider, the DataFlyer
            // client for oaid and imei, and DeviceInfoUtils for the Android id.
            info.put("gaid", AdvertisingIdProvider.getAdvertisingId(context));
            info.put("oaid", DataFlyerManager.getInstance().getOaid(context));
            info.put("aid", DeviceInfoUtils.getAndroidId(context));
            info.put("imei", DataFlyerManager.getInstance().getImei(context));
            
            info.put("lang", DeviceInfoUtils.getLanguage());
            // 1 when either the rooted or the emulator check is true, otherwise 0.
            info.put("jb", DeviceInfoUtils.isRooted() || DeviceInfoUtils.isEmulator() ? 1 : 0);
            info.put("bundle", context.getPackageName());
            // The app id set on NathAds wins. When it is empty, the value stored in the
            // nath_appid_info preferences is used.
            info.put("appid", TextUtils.isEmpty(NathAds.getAppId())
                    ? PrefsUtils.getInstance().getString(context, "nath_appid_info", "appid")
                    : NathAds.getAppId());
            info.put("make", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("ha", DeviceFeatureUtils.isHardwareSupported(context));
            // Build.SUPPORTED_ABIS exists from API 21, so older releases fall back to
            // Build.CPU_ABI. An empty ABI list leaves cpu unset.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.SUPPORTED_ABIS.length > 0) {
                    info.put("cpu", Build.SUPPORTED_ABIS[0]);
                }
            } else {
                info.put("cpu", Build.CPU_ABI);
            }
            info.put("dpi", ScreenUtils.getDpi(context));
            info.put("os", 2);
            info.put("os_ver", Build.VERSION.RELEASE);
            info.put("build", Build.DISPLAY);
            info.put("app_ver", AppUtils.getVersionName(context));
            info.put("sdk_ver", 122);
            info.put("width", ScreenUtils.getWidth(context));
            info.put("height", ScreenUtils.getHeight(context));
            info.put("contype", NetworkTypeUtils.getNetworkType(context));
            info.put("carrier", CarrierUtils.getCarrier(context));
            info.put("geo", Locale.getDefault().getCountry());

            // The single event is wrapped in an array so the events field is always a list.
            JSONArray events = new JSONArray();
            events.put(event);
            info.put("events", events);
            String result = info.toString();
            Logger2.log("UploadInfoGeneratorV3", "the v3 json is " + result);
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * EventReporter.reportEvent 内部使用的事件 JSON 构建
     */
    public static JSONObject buildEventJson(Context context, int event, String extra, BidInfo bidInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("ts", System.currentTimeMillis());
            json.put("eid", event);
            // msg is added only for a non-empty extra, so callers pass null when there is nothing
            // to add.
            if (!TextUtils.isEmpty(extra)) {
                json.put("msg", extra);
            }
            if (bidInfo != null) {
                // The ad id is written under both adid and medid. Each bid field is added only
                // when non-empty, and a null bidInfo yields just bid 0.
                if (!TextUtils.isEmpty(bidInfo.adId)) {
                    json.put("adid", bidInfo.adId);
                    json.put("medid", bidInfo.adId);
                }
                if (!TextUtils.isEmpty(bidInfo.creativeId)) {
                    json.put("crid", bidInfo.creativeId);
                }
                if (!TextUtils.isEmpty(bidInfo.seat)) {
                    json.put("seat", bidInfo.seat);
                }
                if (!TextUtils.isEmpty(bidInfo.templateId)) {
                    // putOpt acts like put here because the value is already known to be
                    // non-empty.
                    json.putOpt("tplid", bidInfo.templateId);
                }
                if (!TextUtils.isEmpty(bidInfo.redirectVersion)) {
                    json.putOpt("rdrver", bidInfo.redirectVersion);
                }
                json.put("bid", 1);
            } else {
                json.put("bid", 0);
            }
            json.put("msdkv", "1.12.2");
            json.put("ot", DeviceInfoUtils.getOperatorType(context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * 带 duration 的事件上报 JSON 构建
     */
    public static JSONObject buildEventJsonWithDuration(Context context, int event, String extra, long duration, BidInfo bidInfo) {
        // Same fields as buildEventJson, plus duration written as given.
        JSONObject json = new JSONObject();
        try {
            json.put("ts", System.currentTimeMillis());
            json.put("eid", event);
            if (!TextUtils.isEmpty(extra)) {
                json.put("msg", extra);
            }
            if (bidInfo != null) {
                if (!TextUtils.isEmpty(bidInfo.adId)) {
                    json.put("adid", bidInfo.adId);
                    json.put("medid", bidInfo.adId);
                }
                if (!TextUtils.isEmpty(bidInfo.creativeId)) {
                    json.put("crid", bidInfo.creativeId);
                }
                if (!TextUtils.isEmpty(bidInfo.seat)) {
                    json.put("seat", bidInfo.seat);
                }
                if (!TextUtils.isEmpty(bidInfo.templateId)) {
                    json.putOpt("tplid", bidInfo.templateId);
                }
                if (!TextUtils.isEmpty(bidInfo.redirectVersion)) {
                    json.putOpt("rdrver", bidInfo.redirectVersion);
                }
                json.put("bid", 1);
            } else {
                json.put("bid", 0);
            }
            json.put("duration", duration);
            json.put("msdkv", "1.12.2");
            json.put("ot", DeviceInfoUtils.getOperatorType(context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * 用于 Map 形式的事件构建
     */
    public static JSONObject buildMapEventJson(Context context, Map<String, Object> data, BidInfo bidInfo) {
        JSONObject json = new JSONObject();
        try {
            // Map entries go in first, so fixed keys written after them, such as ts and bid,
            // replace any map entry of the same name; a map holding ts 5 ends up with the current
            // time. Unlike the other builders, eid, msg, tplid and rdrver appear only if the map
            // supplies them.
            for (String key : data.keySet()) {
                json.put(key, data.get(key));
            }
            json.put("ts", System.currentTimeMillis());
            if (bidInfo != null) {
                if (!TextUtils.isEmpty(bidInfo.adId)) {
                    json.put("adid", bidInfo.adId);
                    json.put("medid", bidInfo.adId);
                }
                if (!TextUtils.isEmpty(bidInfo.creativeId)) {
                    json.put("crid", bidInfo.creativeId);
                }
                if (!TextUtils.isEmpty(bidInfo.seat)) {
                    json.put("seat", bidInfo.seat);
                }
                json.put("bid", 1);
            } else {
                json.put("bid", 0);
            }
            json.put("msdkv", "1.12.2");
            json.put("ot", DeviceInfoUtils.getOperatorType(context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
