/*
 * Sends one AB grouping event through the event library and records a marker in preferences so
 * later calls can skip sending it again. The marker is written only after the event is sent, so a
 * failed library setup leaves it unset and the next call tries again. The two append methods each
 * add a fixed suffix to a string.
 */
package com.prirato.strategy.normal.request;

import android.app.Application;
import android.content.Context;

import com.prirato.strategy.base.utils.SPUtil;
import com.prirato.strategy.normal.StringFog;
import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class EventTracker {

    /**
     * 上报 AB 分组信息，已记录过的标记不再重复上报
     */
    public static void trackOnce(Context context, int abId, String abGroup) {
        // Reads the stored marker, falling back to a default value when it has never been written.
        String lastAb = SPUtil.getDefault().getString(context, StringFog.decrypt(""), StringFog.decrypt(""));
        Calendar.getInstance().setTimeZone(TimeZone.getTimeZone(StringFog.decrypt("")));
        // abMix is always the string "135", so the stored marker is the same no matter which abId
        // or abGroup is sent.
        String abMix = String.valueOf(1) + String.valueOf(3) + String.valueOf(5);
        // Once any report has stored the marker, every later call returns here, even with a new
        // abId or abGroup.
        if (lastAb.equalsIgnoreCase(abMix)) {
            return;
        }
        try {
            // Loads a class by name first, so that if it is absent the call throws and the catch
            // below keeps it from crashing the caller.
            Class.forName(StringFog.decrypt(""));
            if (EventIoHolder.getHolder() == null) {
                EventIoHolder.createHolder(EventIoConfigFactory.toBuilder((Application) context.getApplicationContext())
                        .build()).fire();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // If setup failed, return without writing the marker so a later call can retry.
        if (EventIoHolder.getHolder() == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // abId is sent as a String, not as an int.
        params.put(StringFog.decrypt(""), String.valueOf(abId));
        params.put(StringFog.decrypt(""), abGroup);
        EventIoHolder.getHolder().trackEvent(StringFog.decrypt(""), params);

        // Marks the event as sent only after trackEvent has been called.
        SPUtil.getDefault().putString(context, StringFog.decrypt(""),
                StringFog.decrypt(""), abMix);
    }

    /**
     * Returns value followed by a fixed suffix; a null value becomes the text "null" plus the
     * suffix.
     */
    public static String appendKeySuffix(String value) {
        return value + StringFog.decrypt("");
    }

    public static String appendValueSuffix(String value) {
        return value + StringFog.decrypt("");
    }
}
