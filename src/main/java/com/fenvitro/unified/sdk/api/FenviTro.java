/*
 * Acts as the static entry point an app calls at startup. init reads the app id and dependency
 * version from string resources, parses the key configuration from AppConfigReader and records the
 * first launch time. It then starts the analytics, ads, anti-addiction, customer-service, privacy,
 * analysis, probe and update components in a fixed order. The static fields are shared by every
 * method: initConfig is replaced on each init call, while component setup runs only until
 * initialized is set. Most steps catch both Exception and Error, so a failing library is printed
 * and skipped without stopping later steps.
 */
package com.fenvitro.unified.sdk.api;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.zalmelia.probe.ProbeManager;
import com.nefarian.privacy.policy.PrivacyPolicyHelper;
import com.nefarian.privacy.policy.utils.SharedPrefHelper;
import com.satori.sdk.io.event.oaid.Util;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.sdk.config.AppKeyConfig;
import com.fenvitro.unified.sdk.debug.DebugActivity;
import com.fenvitro.unified.sdk.helper.AnalysisManager;
import com.fenvitro.unified.sdk.helper.AppConfigReader;
import com.fenvitro.unified.sdk.helper.AppsFlyerHelper;
import com.fenvitro.unified.sdk.helper.LaunchTimeHelper;
import com.fenvitro.unified.sdk.helper.RangersAppLogHelper;
import com.fenvitro.unified.sdk.helper.WelsaLinHelper;
import com.fenvitro.unified.sdk.helper.SdkInitHelper;
import com.fenvitro.unified.sdk.helper.UdeskHelper;
import com.fenvitro.unified.sdk.helper.UmengHelper;
import com.fenvitro.unified.sdk.helper.WeChatHelper;
import com.fenvitro.unified.sdk.helper.retention.AppConfigHolder;
import com.fenvitro.unified.sdk.helper.retention.RetentionReporter;
import com.fenvitro.unified.sdk.log.Logger;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;

public class FenviTro {

    /**
     * Parsed again on every init call, even after setup has run, and handed to AppConfigHolder
     * during the first full run.
     */
    private static AppKeyConfig appKeyConfig;
    /**
     * Set at the start of each init call; getInitConfig returns null until init has run at least
     * once.
     */
    private static InitConfig initConfig;
    /**
     * Becomes true after the privacy-policy check but before the analysis, probe and update steps;
     * any later init call returns before component setup.
     */
    private static boolean initialized;

    /**
     * Wipes every key in fenviTro_pref, including the stored first launch time, then clears
     * privacy-policy state and logs out of anti-addiction; each of the two later steps has its own
     * catch, so a failure in one does not skip the other.
     */
    public static void clearCache(Context context) {
        Logger.debug("FenviTro", "clearCache");
        SharedPreferences pref = context.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the cleared preferences are stored before the privacy
        // cache is touched.
        pref.edit().clear().commit();
        try {
            PrivacyPolicyHelper.clearCache(context);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        try {
            AntiAddiction.getInstance().logout();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * init writes the current time to fenviTro_pref under key_first_launch_time the first time it
     * finds 0 there; reading the value is left to LaunchTimeHelper.
     */
    public static long getFirstLaunchTime(Context context) {
        return LaunchTimeHelper.getFirstLaunchTime(context);
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * Fixed string, the same value init writes to the debug log.
     */
    public static String getSdkVersion() {
        return "4.9";
    }

    /**
     * Both fenviTro_appId and fenviTro_dependency_version must exist as string resources.
     * getIdentifier returns 0 for a missing name, and getString(0) throws before any SDK starts.
     */
    public static void init(Context context, InitConfig initConfig) {
        // Stored before anything else, so getInitConfig reflects the newest config even when this
        // call later returns early at the initialized check.
        FenviTro.initConfig = initConfig;
        Logger.debug("FenviTro", "Init Sdk Version: 4.9");

        Resources resources = context.getResources();
        int appIdResId = resources.getIdentifier("fenviTro_appId", "string", context.getPackageName());
        String appId = resources.getString(appIdResId);
        // Raw configuration text that AppKeyConfig.parse turns into the key fields checked below.
        String configContent = AppConfigReader.read(context);
        Resources resources1 = context.getResources();
        int dependencyVersionResId = resources1.getIdentifier("fenviTro_dependency_version", "string", context.getPackageName());
        String dependencyVersion = resources1.getString(dependencyVersionResId);
        Logger.debug("FenviTro", "===== FenviTro AppId: " + appId);
        Logger.debug("FenviTro", "===== FenviTro Dependency Version: " + dependencyVersion);

        // Reparsed before the initialized check, so the static field follows the latest
        // configuration even on calls that skip setup.
        appKeyConfig = AppKeyConfig.parse(configContent);
        Context applicationContext = context.getApplicationContext();

        SharedPreferences sp = applicationContext.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE);
        long firstLaunchTime = sp.getLong("key_first_launch_time", 0);
        // A stored 0 means no launch has been recorded. The first init writes the current time,
        // and later calls keep that value until clearCache wipes the preferences; apply writes
        // asynchronously.
        if (firstLaunchTime == 0) {
            sp.edit().putLong("key_first_launch_time", System.currentTimeMillis()).apply();
        }

        // Everything below runs only while initialized is false; repeated calls stop here after
        // updating the config and launch time.
        if (initialized) {
            return;
        }

        // Each library below is started only when its key is non-empty; an empty key only logs a
        // warning.
        if (TextUtils.isEmpty(appKeyConfig.umengAppKey)) {
            Logger.warn("FenviTro", "UmengAppKey is empty");
        } else {
            String umengAppKey = appKeyConfig.umengAppKey;
            String channel = initConfig.getChannel();
            boolean debugMode = initConfig.isDebugMode();
            try {
                Logger.debug("UmengHelper", "initUmeng [" + UmengHelper.getSdkVersion() + "], appKey: " + umengAppKey + ", channel: " + channel);
                UMConfigure.setLogEnabled(debugMode);
                Logger.debug("UmengHelper", "preInit Umeng");
                UMConfigure.preInit(applicationContext, umengAppKey, channel);
                try {
                    Logger.debug("UmengHelper", "initUmengImpl");
                    // preInit must come before init. init has its own catch, so its failure is
                    // printed separately from a preInit failure.
                    UMConfigure.init(applicationContext, umengAppKey, channel, 1, null);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(appKeyConfig.appsFlyerDevKey)) {
            Logger.warn("FenviTro", "AppsFlyerDevKey is empty");
        } else {
            String appsFlyerDevKey = appKeyConfig.appsFlyerDevKey;
            boolean debugMode = initConfig.isDebugMode();
            Logger.debug("AppsFlyerHelper", "initAppsFlyer [" + AppsFlyerHelper.getSdkVersion() + "], devKey: " + appsFlyerDevKey);
            try {
                AppsFlyerHelper.ConversionListener conversionListener = new AppsFlyerHelper.ConversionListener();
                AppsFlyerLib.getInstance().setDebugLog(debugMode);
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                // OAID collection is enabled only when Util reports that the id can be read on
                // this device.
                boolean canReadOAID = Util.canReadOAID(context);
                Logger.debug("AppsFlyerHelper", "canReadOAID: " + canReadOAID);
                AppsFlyerLib.getInstance().setCollectOaid(canReadOAID);
                // The debug and collection settings above are applied before init and start, and
                // the APP_START event is logged only after start.
                AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, context);
                AppsFlyerLib.getInstance().start(context);
                AppsFlyerLib.getInstance().logEvent(context, "APP_START", null);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(appKeyConfig.rangersAppLogId)) {
            Logger.warn("FenviTro", "RangersAppLogId is empty");
        } else {
            String rangersAppLogId = appKeyConfig.rangersAppLogId;
            String appName = appKeyConfig.rangersAppName;
            String channel = initConfig.getChannel();
            boolean debugMode = initConfig.isDebugMode();
            Logger.debug("RangersAppLogHelper",
                    "initRangersAppLog CN [" + RangersAppLogHelper.getSdkVersion() + "], appId: " + rangersAppLogId + ", appName: " + appName + ", channel: " + channel);
            try {
                com.bytedance.applog.InitConfig appLogConfig = new com.bytedance.applog.InitConfig(rangersAppLogId, channel);
                appLogConfig.setAppName(appName);
                appLogConfig.setUriConfig(0);
                // The debug logger is attached only in debug mode; otherwise the config keeps its
                // default logger.
                if (debugMode) {
                    appLogConfig.setLogger(new RangersAppLogHelper.DebugLogger());
                }
                appLogConfig.setAbEnable(true);
                appLogConfig.setEnablePlay(true);
                appLogConfig.setAutoStart(true);
                AppLog.init(applicationContext, appLogConfig);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // The resource app id also serves as the anti-addiction id, the privacy-policy id and the
        // analysis id below.
        if (TextUtils.isEmpty(appId)) {
            Logger.warn("FenviTro", "WelsaLinAppId is empty");
        } else {
            boolean debugMode = initConfig.isDebugMode();
            try {
                Logger.debug("WelsaLinHelper", "initWelsaLin [" + WelsaLinHelper.getSdkVersion() + "], appId: " + appId);
                WelsaLinAds.getDefault().setLogEnable(debugMode);
                WelsaLinAds.getDefault().init(applicationContext, appId);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        // No catch is placed here, so an exception from SdkInitHelper.init propagates out of init
        // and skips every step after it.
        SdkInitHelper.init(applicationContext, appKeyConfig.rangersAppLogId, appKeyConfig.sdkInitKey, initConfig.isDebugMode());

        // Anti-addiction starts even when appId is empty, unlike the ads SDK above, which is
        // skipped in that case.
        String antiAddictionChannel = initConfig.getChannel();
        boolean antiAddictionDebugMode = initConfig.isDebugMode();
        Logger.debug("GameAntiAddictionHelper", "init GameAntiAddiction:[appId: " + appId + ", channle: " + antiAddictionChannel + "]");
        try {
            AntiAddiction.getInstance().setChannel(antiAddictionChannel);
            AntiAddiction.getInstance().setDebugMode(antiAddictionDebugMode);
            AntiAddiction.getInstance().init(applicationContext, appId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // Udesk is skipped when any of the three values is empty. All three must be set to call
        // UdeskHelper.init.
        if (TextUtils.isEmpty(appKeyConfig.udeskDomain) || TextUtils.isEmpty(appKeyConfig.udeskAppKey) || TextUtils.isEmpty(appKeyConfig.udeskAppId)) {
            Logger.warn("FenviTro", "Udesk domain, appKey or appId is empty");
        } else {
            // Called without a catch, so an exception thrown here ends init before the remaining
            // steps.
            UdeskHelper.init(applicationContext, appKeyConfig.udeskDomain, appKeyConfig.udeskAppKey, appKeyConfig.udeskAppId);
        }
        try {
            // Any Exception or Error here, such as a missing class when the WeChat library is not
            // bundled, produces only a debug log.
            WeChatHelper.init(applicationContext, appKeyConfig.weChatAppId);
        } catch (Exception | Error e) {
            Logger.debug("FenviTro", "WeChatHelper: don't add sdk");
        }

        // The holder receives appKeyConfig before its init. The cast below requires
        // applicationContext to be an Application; any other type throws ClassCastException before
        // the lifecycle callback is registered.
        AppConfigHolder.appKeyConfig = appKeyConfig;
        AppConfigHolder.init(applicationContext);
        ((Application) applicationContext).registerActivityLifecycleCallbacks(new AppConfigHolder.MyActivityLifecycleCallback());

        try {
            PrivacyPolicyHelper.checkPrivacyPolicy(applicationContext, appId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Set here, before the analysis, probe and update steps, so a failure in those steps does
        // not cause a later init call to repeat the setup above.
        initialized = true;

        try {
            AnalysisManager.AnalysisConfig analysisConfig = new AnalysisManager.AnalysisConfig();
            analysisConfig.setAppId(appId);
            analysisConfig.setChannel(initConfig.getChannel());
            analysisConfig.setDebugMode(initConfig.isDebugMode());
            AnalysisManager.INSTANCE.start(applicationContext, analysisConfig);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            // hasInited keeps the probe from being initialized twice when something else has
            // already started it.
            if (!ProbeManager.getInstance().hasInited()) {
                Logger.debug("ProbeHelper", "init");
                ProbeManager.getInstance().init(applicationContext);
            } else {
                Logger.debug("ProbeHelper", "has init");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            // The Application comes from getCurrentApplication through reflection; when that
            // lookup fails, it is null and is passed on unchanged.
            LebianSdk.setPrivacyChecked(getCurrentApplication(), context.getApplicationContext());
            // The update result code is only logged; no further action depends on it.
            LebianSdk.queryUpdate(context.getApplicationContext(), new IQueryUpdateCallback() {
                public void onUpdateResult(int result) {
                    Logger.debug("FenviTro", "On LBSDK update Result : " + result);
                }
            }, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // Reads the current Application through ActivityThread by reflection
    @SuppressLint("PrivateApi")
    private static Application getCurrentApplication() {
        // Stays null when ActivityThread or currentApplication cannot be found or invoked; the
        // exception is printed and null is returned.
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            // currentApplication is a static method, so invoke receives null as its target.
            application = (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Returns false when SharedPrefHelper throws, so a failure looks the same as a user who has
     * not agreed.
     */
    @Deprecated
    public static boolean isUserAgreePolicy(Context activity) {
        boolean result = false;
        try {
            result = SharedPrefHelper.isUserAgreePolicy(activity);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        Logger.debug("FenviTro", "SharedPrefHelper.isUserAgreePolicy: " + result);
        return result;
    }

    public static void reportCustomRetention(Context context) {
        // Reports only when RetentionReporter.canReportDirectly allows it for the values the
        // getter supplies; otherwise the call does nothing.
        if (RetentionReporter.canReportDirectly(context, new RetentionReporter.RetentionValueGetter())) {
            Logger.debug("WRetentionHelper", "reportWRetentionImpl Directly");
            RetentionReporter.reportDirectly(context);
        }
    }

    /**
     * Passes t and k unchanged to RetentionReporter.report, with no checks made here.
     */
    public static void reportCustomRetention(Context context, int t, int k) {
        RetentionReporter.report(context, t, k);
    }

    /**
     * Starts DebugActivity from the given context.
     */
    public static void showDebugPage(Context context) {
        DebugActivity.start(context);
    }
}
