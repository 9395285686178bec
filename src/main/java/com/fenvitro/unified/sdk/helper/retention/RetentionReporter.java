/*
 * The retention day is counted from the first launch time that LaunchTimeHelper reads. The last
 * reported day is kept in a separate preferences file, so each day is reported directly at most
 * once. send depends on AppConfigHolder.appKeyConfig being set, and counts as sent when either
 * analytics call returns without throwing.
 */
package com.fenvitro.unified.sdk.helper.retention;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.fenvitro.unified.sdk.config.AppKeyConfig;
import com.fenvitro.unified.sdk.helper.LaunchTimeHelper;
import com.fenvitro.unified.sdk.log.Logger;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports retention as the custom event "custom_retention" through the analytics FenviTro.init
 * started (AppsFlyer and AppLog, each only when its key is set).
 */
public class RetentionReporter {

    private static final String EVENT = "custom_retention";
    private static final String PREF = "fenviTro_retention";
    private static final String KEY_LAST_DAY = "key_last_report_day";

    /**
     * A direct report is due once per retention day: from the day after the first launch, and
     * not again on a day already reported.
     */
    public static boolean canReportDirectly(Context context, RetentionValueGetter getter) {
        int day = getter.getRetentionDay(context);
        // Day -1 (no launch time yet) and day 0 (the launch day) are never due. For example, with
        // the first launch on Monday, a check on Wednesday gives 2, which is due unless 2 is
        // already stored. The default of 0 can never match a due day.
        return day >= 1 && day != prefs(context).getInt(KEY_LAST_DAY, 0);
    }

    public static void reportDirectly(Context context) {
        // The day is computed again here rather than taken from canReportDirectly; callers check
        // canReportDirectly first.
        int day = new RetentionValueGetter().getRetentionDay(context);
        Map<String, Object> values = new HashMap<>();
        values.put("t", day);
        // The day is stored only after a successful send. A missing config, or both calls failing,
        // lets the next activity start try again.
        if (send(context, values)) {
            prefs(context).edit().putInt(KEY_LAST_DAY, day).apply();
        }
    }

    /**
     * Sends t and k exactly as given, with no check that a report is due, and records no day.
     */
    public static void report(Context context, int t, int k) {
        Map<String, Object> values = new HashMap<>();
        values.put("t", t);
        values.put("k", k);
        send(context, values);
    }

    private static boolean send(Context context, Map<String, Object> values) {
        AppKeyConfig config = AppConfigHolder.appKeyConfig;
        if (config == null) {
            Logger.warn("RetentionReporter", "FenviTro is not initialized");
            return false;
        }
        // The result stays false when both keys are empty, which also keeps the day unrecorded.
        boolean sent = false;
        Logger.debug("RetentionReporter", "report " + values);
        if (!TextUtils.isEmpty(config.appsFlyerDevKey)) {
            try {
                AppsFlyerLib.getInstance().logEvent(context, EVENT, values);
                sent = true;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(config.rangersAppLogId)) {
            try {
                // The map becomes a JSON object, so t and k go out as numbers.
                AppLog.onEventV3(EVENT, new JSONObject(values));
                sent = true;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * The retention day: how many calendar days have passed since the first launch, or -1 before
     * it is known.
     */
    public static class RetentionValueGetter {

        public int getRetentionDay(Context context) {
            long firstLaunchTime = LaunchTimeHelper.getFirstLaunchTime(context);
            // 0 means no first launch time has been stored.
            if (firstLaunchTime <= 0) {
                return -1;
            }
            // Both times are cut to local midnight, so the result counts calendar days, not
            // elapsed hours. A first launch at 23:50 and a check at 00:10 the next day give 1.
            // round absorbs daylight-saving days, where 23 hours divided by 24 gives 0.958, which
            // rounds to 1.
            return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(firstLaunchTime)) / (24.0 * 3600 * 1000));
        }

        /**
         * Calendar uses the device's default time zone, so a change of time zone moves the day
         * boundaries.
         */
        private static long startOfDay(long time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
