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
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Logger.debug("AppConfigHolder", "init");
    }

    public static class MyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                if (RetentionReporter.canReportDirectly(activity, new RetentionReporter.RetentionValueGetter())) {
                    RetentionReporter.reportDirectly(activity);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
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
