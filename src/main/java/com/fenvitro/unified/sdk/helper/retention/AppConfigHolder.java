package com.fenvitro.unified.sdk.helper.retention;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenvitro.unified.sdk.config.AppKeyConfig;
import com.fenvitro.unified.sdk.log.Logger;

/**
 * Holds the app key config for the retention report, and reports the day's retention when an
 * activity of the app starts.
 */
public class AppConfigHolder {

    public static AppKeyConfig appKeyConfig;

    /**
     * Reports the day's retention now if it is due: the app's first activity may have started
     * before the lifecycle callback was registered.
     */
    public static void init(Context context) {
        Logger.debug("AppConfigHolder", "init");
        reportIfDue(context);
    }

    private static void reportIfDue(Context context) {
        try {
            if (RetentionReporter.canReportDirectly(context, new RetentionReporter.RetentionValueGetter())) {
                RetentionReporter.reportDirectly(context);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static class MyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            reportIfDue(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
