/*
 * Forwards SDK analytics events to the EventIo library. initialize creates the library holder from
 * the application context and is meant to run before trackEvent2, which maps a numeric event id to
 * a name, flattens the JSON content into a map, adds app-level fields and hands the map to the
 * holder. Both methods catch and print failures instead of throwing, and isEnabled returns true in
 * every case.
 */
package com.welsalin.ads.core.internal.events;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.segment.Segment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {
    /**
     * Set by initialize but not read anywhere else in this class.
     */
    private static Context appContext;

    public static void initialize(Context context) {
        if (!isEnabled()) {
            return;
        }

        try {
            appContext = context.getApplicationContext();
            // The cast requires the application context to be an Application; otherwise the
            // ClassCastException is caught and no holder is created.
            EventIoHolder.createHolder(EventIoConfigFactory.toBuilder((Application) appContext).build()).fire();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null content and ids without a name are dropped silently.
     */
    public static void trackEvent2(int eventId, JSONObject content) {
        if (!isEnabled()) {
            return;
        }

        if (content == null) {
            return;
        }

        try {
            String eventName = getEventName(eventId);
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            Map<String, Object> map = new HashMap<>();

            // Flattens one level: a JSONObject value contributes its own keys in place of its key,
            // e.g. {a:1, ext:{b:2}} becomes {a:1, b:2}; objects nested deeper stay as JSONObject
            // values, and a key seen twice keeps whichever was put last.
            Iterator<String> iterator = content.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = content.opt(key);
                if (value instanceof JSONObject) {
                    JSONObject extras = (JSONObject) value;
                    Iterator<String> extrasIterator = extras.keys();
                    while (extrasIterator.hasNext()) {
                        String extrasKey = extrasIterator.next();
                        map.put(extrasKey, extras.opt(extrasKey));
                    }
                    continue;
                }
                map.put(key, value);
            }

            // These fixed fields are put after the content, so they overwrite any content key of
            // the same name.
            map.put(StringDecoder.decode(""), WelsaLinAds.getDefault().getAppId());
            map.put(StringDecoder.decode(""), 404);
            Segment segment = WelsaLinAds.getDefault().getSegment();
            // Channel is added only when a segment exists and its channel is non-empty.
            if (segment != null) {
                String channel = segment.getChannel();
                if (!TextUtils.isEmpty(channel)) {
                    map.put(StringDecoder.decode(""), channel);
                }
            }

            EventIoHolder.getHolder().trackEvent(eventName, map);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 按事件 id 取事件名，未知 id 返回空字符串
     */
    private static String getEventName(int eventId) {
        // Ids outside this list, such as 3003, map to an empty name, which makes trackEvent2 drop
        // the event.
        switch (eventId) {
            case 1000:
                return StringDecoder.decode("");
            case 1001:
                return StringDecoder.decode("");
            case 1002:
                return StringDecoder.decode("");
            case 2000:
                return StringDecoder.decode("");
            case 2001:
                return StringDecoder.decode("");
            case 2002:
                return StringDecoder.decode("");
            case 2003:
                return StringDecoder.decode("");
            case 3000:
                return StringDecoder.decode("");
            case 3001:
                return StringDecoder.decode("");
            case 3002:
                return StringDecoder.decode("");
            case 3004:
                return StringDecoder.decode("");
            case 3005:
                return StringDecoder.decode("");
            case 3006:
                return StringDecoder.decode("");
            case 3007:
                return StringDecoder.decode("");
            case 3008:
                return StringDecoder.decode("");
            case 3009:
                return StringDecoder.decode("");
            case 3010:
                return StringDecoder.decode("");
            case 4001:
                return StringDecoder.decode("");
            case 4002:
                return StringDecoder.decode("");
            default:
                return "";
        }
    }

    /**
     * Returns true in every case, so both guards above always pass.
     */
    private static boolean isEnabled() {
        return true;
    }
}
