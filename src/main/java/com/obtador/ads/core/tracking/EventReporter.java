/*
 * Reports ad events by building a JSON object with UploadInfoGenerator and handing its string form
 * to the DataFlyerManager singleton. The object can be built plain, with a duration, or from a
 * key-value map. All three public methods go through sendPayload, so every event uses the same
 * client and its uid setup.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;

import com.obtador.ads.core.identity.DataFlyerManager;
import com.obtador.ads.data.bid.model.BidInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 事件上报 - 包装 UploadInfoGenerator 并发送到 DataFlyer
 */
public final class EventReporter {

    /**
     * 带 duration 的事件上报
     */
    public static void reportEventWithDuration(Context context, int event, String extra, long duration, BidInfo bidInfo) {
        JSONObject json = UploadInfoGenerator.buildEventJsonWithDuration(context, event, extra, duration, bidInfo);
        sendPayload(context, json);
    }

    /**
     * 事件上报
     */
    public static void reportEvent(Context context, int event, String extra, BidInfo bidInfo) {
        JSONObject json = UploadInfoGenerator.buildEventJson(context, event, extra, bidInfo);
        sendPayload(context, json);
    }

    /**
     * 上报 Map 形式的事件
     */
    public static void reportMapEvent(Context context, Map<String, Object> data, BidInfo bidInfo) {
        JSONObject json = UploadInfoGenerator.buildMapEventJson(context, data, bidInfo);
        sendPayload(context, json);
    }

    // ---------- private ----------

    private static void sendPayload(Context context, JSONObject json) {
        // Expects a non-null json; the builders return null only when a JSONException occurs.
        DataFlyerManager.getInstance().reportEvent(context, json.toString());
    }
}
