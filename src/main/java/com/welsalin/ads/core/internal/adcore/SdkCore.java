/*
 * Holds the SDK's central state. Init runs a one-time setup of storage, downloads, images and
 * Activity lifecycle forwarding. Only in the app's main process does it then start the dataFlyer
 * event client, send start and ready events, apply any Global that ConfigRequest already holds,
 * and begin a config request loop that reschedules itself, plus a periodic flush timer. Each
 * Global that arrives passes through applyGlobal, which stores it, notifies the pending
 * GetGlobalListener and pushes its event settings into dataFlyer. The other methods are setters
 * and getters for flags, per-network overrides, segment, filter and callbacks that other SDK code
 * reads back, and release cancels the timer and tears down caches.
 */
package com.welsalin.ads.core.internal.adcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.constant.DownloadNetwork;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.segment.Segment;
import com.welsalin.ads.core.api.tracker.custom.EventCallback;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;
import com.welsalin.ads.core.internal.cache.AdCache;
import com.welsalin.ads.core.internal.creative.AdvertisingIdHolder;
import com.welsalin.ads.core.internal.debug.DebugActivity;
import com.welsalin.ads.core.internal.debug.DebugHelper;
import com.welsalin.ads.core.internal.events.AccessibilityReporter;
import com.welsalin.ads.core.internal.events.EventReporter;
import com.welsalin.ads.core.internal.events.EventSender;
import com.welsalin.ads.core.internal.events.EventTracker;
import com.welsalin.ads.core.internal.framework.IFramework;
import com.welsalin.ads.core.internal.utils.AppUtil;
import com.welsalin.ads.core.internal.utils.ConfigStore;
import com.welsalin.ads.core.internal.utils.DeviceUuid;
import com.welsalin.ads.core.internal.utils.ProcessUtil;
import com.welsalin.ads.core.internal.utils.SpUtil;
import com.welsalin.ads.core.libs.image.loader.ImageLoader;
import com.welsalin.ads.core.libs.image.loader.ImageLoaderConfig;
import com.welsalin.ads.core.libs.image.loader.ImageOptions;
import com.welsalin.ads.core.libs.image.loader.option.ImageScaleMode;
import com.welsalin.ads.core.libs.download.DownloadManager;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * init holds the instance lock for its whole body, while most setters and getters use no lock.
 */
public class SdkCore implements IFramework {

    private final String logTag = StringDecoder.decode("");

    private Context appContext;
    private String appId;
    private boolean inited;
    private boolean gdprConsent;
    private boolean logEnable;
    private boolean testMode;
    private String testServer;
    private boolean networkDebugMode;
    private boolean networkTestMode;
    private NetworkConfigs globalNetworkConfigs;
    private Segment segment;
    private int downloadConfirmNetwork;
    private LineItemFilter lineItemFilter;
    /**
     * Copy-on-write, so getEventCallbacks can be iterated while callbacks are registered or
     * removed; a repeated registration collapses into one entry.
     */
    private CopyOnWriteArraySet<EventCallback> eventCallbacks = new CopyOnWriteArraySet<>();
    private Global global;
    private DataFlyer dataFlyer;
    /**
     * Holds at most one listener, stored only while global is still null; every later applyGlobal
     * call invokes it again.
     */
    private GetGlobalListener getGlobalListener;
    /**
     * Set by the first reportConfigFailure call and never cleared.
     */
    private boolean configFailureReported;
    /**
     * Taken once on the first init; reportConfigFailure reports the milliseconds elapsed since it.
     */
    private long initStartTime;
    /**
     * 5 * 60 * 1000 = 300,000 ms, the fixed rate of the flush timer.
     */
    private final int timerPeriod = 5 * 60 * 1000;
    /**
     * Per-network overrides; an entry, true or false, takes precedence over the matching single
     * flag.
     */
    private Map<Network, Boolean> networkDebugModes = new HashMap<>();
    private Map<Network, Boolean> networkTestModes = new HashMap<>();
    /**
     * Created with the instance; once release cancels it, any further scheduling on it throws
     * IllegalStateException.
     */
    private Timer timer = new Timer();

    public SdkCore() {
        // Starting value, kept until setDownloadConfirmNetwork receives a value contained in
        // DownloadNetwork.allNetworkList().
        downloadConfirmNetwork = 1;
    }

    /**
     * Delivers the current Global at once if one has been applied. Otherwise it stores the
     * listener, replacing any earlier one, for applyGlobal to call later. A null passed while
     * global is null clears the pending listener.
     */
    public void getGlobal(GetGlobalListener getGlobalListener) {
        if (global != null) {
            if (getGlobalListener != null) {
                getGlobalListener.onGlobal(global);
            }
        } else {
            this.getGlobalListener = getGlobalListener;
        }
    }

    @Override
    public void init(Context context, String appIdKey) {
        // Concurrent init calls run one at a time, and only the first performs the one-time setup.
        synchronized (this) {
            // The application context is kept so that no Activity is retained;
            // registerLifecycleCallbacks casts this value to Application.
            appContext = context.getApplicationContext();
            // appId and the debug helper's copy are replaced on every call, even after the first,
            // while the one-time setup below is skipped.
            appId = appIdKey;
            DebugHelper.getInstance().setAppId(appId);
            if (!inited) {
                initStartTime = System.currentTimeMillis();

                // Initialize preferences
                SpUtil.getDefault().init(appContext);

                // Obtain device unique identifier
                DeviceUuid.getDeviceUuid(appContext);

                // Load cached configuration information
                ConfigStore.loadConfig(context);

                ConfigRequest.getInstance().noopLog(context);

                // Save the current version name
                SpUtil.getDefault().putString(StringDecoder.decode(""),
                        AppUtil.getVersionName(context));

                // Save the installation date
                if (SpUtil.getDefault().getLong(StringDecoder.decode("")) == 0) {
                    // Reached only when the stored long reads 0, so the first recorded time
                    // survives later inits.
                    SpUtil.getDefault().putLong(StringDecoder.decode(""), System.currentTimeMillis());
                }

                // Initialize the download manager
                DownloadManager.getInstance().init(appContext);

                // Initialize the image loader
                initImageLoader(appContext);

                // Creative Pre-Cache
                preloadCreatives();

                // Register system lifecycle
                registerLifecycleCallbacks();

                // In a secondary process only the shared setup above runs, with no event client,
                // reports, config polling or timer. dataFlyer therefore stays null there.
                if (!isMainProcess(appContext)) {
                    LogUtil.e(logTag, StringDecoder.decode(""));
                } else {
                    // Initialize the Sdk modules

                    // DataFlyerSDK
                    startDataFlyer();

                    // EventTracker
                    EventTracker.initialize(appContext);

                    // Report initialization start
                    reportInitStart();

                    // Report sdk initialization was completed
                    reportInitReady();

                    // A Global already held with a non-empty event URL is applied at once, so
                    // events can flow before the network request returns.
                    Global mGlobal = ConfigRequest.getInstance().getGlobalConfig(appContext);
                    if (mGlobal != null && !TextUtils.isEmpty(mGlobal.getEventUrl())) {
                        applyGlobal(mGlobal);
                    }
                    // Start requesting configurations
                    requestConfig();
                    // Start timer
                    startPeriodicTask();
                }
            } else {
                LogUtil.d(logTag, StringDecoder.decode(""));

            }
            // Logs at most the first 18 characters of appId: a 30-character id logs 18 characters,
            // a 10-character id logs all 10.
            if (!TextUtils.isEmpty(appId)) {
                LogUtil.d(logTag, StringDecoder.decode("") + appId.substring(0,
                        Math.min(appId.length(), 18)) + StringDecoder.decode(""));
            } else {
                LogUtil.e(logTag, StringDecoder.decode(""));
            }
            // Set after setup in either process, so later calls take the else branch.
            inited = true;
        }
    }

    /**
     * Compares the process name declared for the application with the name of the running process.
     * If reading the application info fails, the package name is used as the expected name
     * instead.
     */
    private boolean isMainProcess(Context context) {
        String processName;
        try {
            processName = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).processName;
        } catch (Exception | Error e) {
            e.printStackTrace();
            processName = context.getPackageName();
        }
        LogUtil.d(logTag, StringDecoder.decode("") + processName);
        String currentProcessName = ProcessUtil.getCurrentProcessName(context);
        LogUtil.d(logTag, StringDecoder.decode("") + currentProcessName);
        return currentProcessName.equals(processName);
    }

    private void startDataFlyer() {
        LogUtil.d(logTag, StringDecoder.decode(""));
        // Configured with the app id, the current log flag, the version from getVersionCode, the
        // stored uid and the two keys from ConfigStore, all before start is called.
        dataFlyer = new DataFlyer(Product.TaurusX_Ads_Sdk);
        dataFlyer.setAppId(appId);
        // The log flag is copied only once, so setLogEnable calls made after init do not reach
        // dataFlyer.
        dataFlyer.setDebugMode(logEnable);
        dataFlyer.setSdkVersion(getVersionCode());
        dataFlyer.setUid(SpUtil.getDefault().getString(StringDecoder.decode("")));
        dataFlyer.setAesEncryptKey(ConfigStore.getKeyOne(appContext));
        dataFlyer.setAesEncryptIv(ConfigStore.getKeyTwo(appContext));
        // Each outgoing event gets the current segment's channel added when a segment exists and
        // its channel is non-empty. Any failure is printed, and the event goes on without the
        // channel.
        dataFlyer.setEventCallback(new com.welsalin.ads.dataflyer.sdkapi.EventCallback() {
            @Override
            public void onEvent(JSONObject eventInfo) {
                String channel;
                try {
                    Segment segment = WelsaLinAds.getDefault().getSegment();
                    if (null != segment && !TextUtils.isEmpty(channel = segment.getChannel())) {
                        eventInfo.put(StringDecoder.decode(""), channel);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        dataFlyer.start(appContext);
    }

    /**
     * Runs both for the Global held at init and for each successful config response, so the
     * listener and the event settings are refreshed every time.
     */
    private void applyGlobal(Global mGlobal) {
        this.global = mGlobal;
        if (null != getGlobalListener) {
            getGlobalListener.onGlobal(global);
        }
        dataFlyer.setEventServerUrl(global.getEventUrl());
        dataFlyer.setEventInterval(global.getDelayMillis());
        dataFlyer.setEventThreshold(global.getMaxRetries());
    }

    public DataFlyer getDataFlyer() {
        return dataFlyer;
    }


    private void initImageLoader(Context context) {
        // These defaults keep images in memory and on disk and decode them as RGB_565, two bytes
        // per pixel.
        ImageOptions options = new ImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleMode.DEFAULT)
                .build();
        // 50 * 1024 * 1024 = 52,428,800 bytes of memory cache.
        ImageLoaderConfig config = new ImageLoaderConfig.Builder(context).memoryCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void preloadCreatives() {
        // Loads the advertising id on a pool thread so init does not wait for it; a new pool is
        // created on each call.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdHolder.loadAdvertisingId(appContext);
            }
        });
    }

    /**
     * Forms an endless loop, because each result, success or failure, schedules another request
     * through scheduleConfigRetry.
     */
    private void requestConfig() {
        ConfigRequest.getInstance().requestGlobalConfig(appContext, new ConfigRequest.GlobalCallback() {
            @Override
            public void onResult(Global global, int status, String msg, String responseTxt) {
                if (global != null) {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    applyGlobal(global);
                    // After a success, the next request waits for this Global's cache duration.
                    long cacheDurationMillis = global.getCacheDurationMillis();
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + global.isFlagEnabled());
                    if (global.isFlagEnabled()) {
                        // reportEnabledServices runs only when isFlagEnabled is true, and it
                        // repeats on every successful response that has the flag set.
                        AccessibilityReporter.reportEnabledServices(appContext);
                    }
                    scheduleConfigRetry(cacheDurationMillis);
                } else {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    // 2 * 60 * 1000 = 120,000 ms, so a failed request is retried after two
                    // minutes.
                    long delayTime = 2 * 60 * 1000;
                    scheduleConfigRetry(delayTime);
                }
                reportConfigFailure(status, msg, responseTxt);
            }
        });
    }

    private void scheduleConfigRetry(final long delayMillis) {
        // The delay runs on the main looper, and the log shows whole seconds: for example, 120,000
        // ms prints 120.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + delayMillis / 1000 + StringDecoder.decode(""));
                requestConfig();
            }
        }, delayMillis);
    }


    /**
     * Sends an event carrying the values 100 and 1000; reportInitReady sends 1001 right after it
     * during the same init.
     */
    private synchronized void reportInitStart() {
        JSONObject reportEvent = new JSONObject();
        try {
            reportEvent.put(StringDecoder.decode(""), 100);
            reportEvent.put(StringDecoder.decode(""), 1000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventReporter.report(reportEvent);
    }

    private void reportInitReady() {
        JSONObject reportEvent = new JSONObject();
        try {
            reportEvent.put(StringDecoder.decode(""), 1001);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventReporter.report(reportEvent);
    }

    /**
     * Synchronized with the flag check, so two results can never both send. The event carries
     * 1002, the status, the message and an extra object with the raw response and the elapsed time
     * as a string: a result 2,500 ms after initStartTime records "2500".
     */
    private synchronized void reportConfigFailure(int state, String msg, String responseTxt) {
        if (configFailureReported) {
            return;
        }
        configFailureReported = true;
        JSONObject reportEvent = new JSONObject();
        try {
            reportEvent.put(StringDecoder.decode(""), 1002);
            reportEvent.put(StringDecoder.decode(""), state);
            reportEvent.put(StringDecoder.decode(""), msg);
            JSONObject extra = new JSONObject();
            extra.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis() - initStartTime));
            extra.put(StringDecoder.decode(""), responseTxt);
            reportEvent.put(StringDecoder.decode(""), extra);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventReporter.report(reportEvent);
    }

    /**
     * Forwards every Activity callback except save-instance-state to LifecycleDispatcher. The cast
     * needs appContext to hold the Application, so this must run after init assigns it.
     */
    private void registerLifecycleCallbacks() {
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LifecycleDispatcher.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LifecycleDispatcher.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LifecycleDispatcher.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LifecycleDispatcher.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LifecycleDispatcher.getInstance().onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LifecycleDispatcher.getInstance().onDestroy(activity);
            }
        });
    }

    /**
     * With an initial delay of 0, EventSender flushes at once and then every timerPeriod on the
     * Timer's own background thread. Calling this a second time adds a second schedule to the same
     * timer.
     */
    public void startPeriodicTask() {
        // Start a scheduled task, and perform once every 5 minutes
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                EventSender.getInstance().flushPending();
            }
        }, 0, timerPeriod);
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getUid() {
        return DeviceUuid.getDeviceUuid(appContext);
    }

    @Override
    public String getOAID() {
        // Returns an empty string while dataFlyer is null, that is before init or in a secondary
        // process.
        return dataFlyer != null ? dataFlyer.getPrivacyData().getOAID(appContext) : "";
    }

    @Override
    public void setGdprConsent(boolean haveConsent) {
        LogUtil.d(logTag, StringDecoder.decode("") + haveConsent);
        gdprConsent = haveConsent;
    }

    @Override
    public boolean isGdprConsent() {
        return gdprConsent;
    }

    @Override
    public void setLogEnable(boolean enable) {
        LogUtil.d(logTag, StringDecoder.decode("") + enable);
        logEnable = enable;
    }

    @Override
    public boolean isLogEnable() {
        return logEnable;
    }

    @Override
    public void setTestMode(boolean enable) {
        LogUtil.d(logTag, StringDecoder.decode("") + enable);
        testMode = enable;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void setTestServer(String url) {
        LogUtil.d(logTag, StringDecoder.decode("") + url);
        testServer = url;
    }

    @Override
    public String getTestServer() {
        return testServer;
    }

    @Override
    public void setNetworkDebugMode(boolean enable) {
        LogUtil.d(logTag, StringDecoder.decode("") + enable);
        networkDebugMode = enable;
    }

    @Override
    public void setNetworkDebugMode(Network network, boolean enable) {
        LogUtil.d(logTag,
                StringDecoder.decode("") + network.getNetworkName() + StringDecoder.decode("") + enable);
        networkDebugModes.put(network, enable);
    }

    @Override
    public boolean isNetworkDebugMode(Network network) {
        // Checks in order: a tag loggable at VERBOSE forces true, then a per-network entry, then
        // the single flag. For example, with networkDebugMode true and an entry of false for a
        // network, that network gets false unless the tag is loggable.
        boolean isDebug = Log.isLoggable(StringDecoder.decode(""), Log.VERBOSE);
        if (isDebug) {
            return true;
        }
        if (networkDebugModes.containsKey(network)) {
            return networkDebugModes.get(network);
        } else {
            return networkDebugMode;
        }
    }

    @Override
    public void setNetworkTestMode(boolean enable) {
        LogUtil.d(logTag, StringDecoder.decode("") + enable);
        networkTestMode = enable;
    }

    @Override
    public void setNetworkTestMode(Network network, boolean enable) {
        LogUtil.d(logTag,
                StringDecoder.decode("") + network.getNetworkName() + StringDecoder.decode("") + enable);
        networkTestModes.put(network, enable);
    }

    @Override
    public boolean isNetworkTestMode(Network network) {
        // A per-network entry wins over networkTestMode; a network with no entry falls back to the
        // single flag.
        if (networkTestModes.containsKey(network)) {
            return networkTestModes.get(network);
        }
        return networkTestMode;
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs configs) {
        LogUtil.d(logTag, StringDecoder.decode(""));
        this.globalNetworkConfigs = configs;
    }

    @Nullable
    @Override
    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public void setSegment(Segment segment) {
        LogUtil.d(logTag, StringDecoder.decode("") + (segment != null ? segment : ""));
        this.segment = segment;
    }

    @Nullable
    @Override
    public Segment getSegment() {
        return segment;
    }

    @Override
    public void setDownloadConfirmNetwork(int downloadConfirmNetwork) {
        // A value outside DownloadNetwork.allNetworkList() is only logged as an error, and the
        // previous value stays.
        if (DownloadNetwork.allNetworkList().contains(downloadConfirmNetwork)) {
            this.downloadConfirmNetwork = downloadConfirmNetwork;
            LogUtil.d(logTag, StringDecoder.decode("") + DownloadNetwork.getDesc(downloadConfirmNetwork));
        } else {
            LogUtil.e(logTag, StringDecoder.decode("") + DownloadNetwork.getDesc(downloadConfirmNetwork) + StringDecoder.decode(""));
        }
    }

    @Override
    public int getDownloadConfirmNetwork() {
        return downloadConfirmNetwork;
    }

    @Override
    public void setLineItemFilter(LineItemFilter filter) {
        // Passing null clears the filter without logging.
        if (null != filter) {
            LogUtil.e(logTag, StringDecoder.decode(""));
        }
        this.lineItemFilter = filter;
    }

    @Override
    public LineItemFilter getLineItemFilter() {
        return lineItemFilter;
    }

    @Override
    public void onBackPressed(Activity activity) {
        LogUtil.d(logTag, StringDecoder.decode(""));
        LifecycleDispatcher.getInstance().onBackPressed(activity);
    }

    @Override
    public void showDebugPage() {
        DebugActivity.start(appContext);
    }

    @Override
    public void registerEventCallback(EventCallback callback) {
        // Null is ignored, and the set makes a repeated registration a no-op.
        if (null != callback) {
            eventCallbacks.add(callback);
        }
    }

    @Override
    public void unRegisterEventCallback(EventCallback callback) {
        if (null != callback) {
            eventCallbacks.remove(callback);
        }
    }

    public CopyOnWriteArraySet<EventCallback> getEventCallbacks() {
        return eventCallbacks;
    }

    @Override
    public void release() {
        LogUtil.d(logTag, StringDecoder.decode(""));
        // Stops the scheduled flushes, then destroys all cached ads and the image loader.
        if (null != timer) {
            timer.cancel();
        }
        AdCache.getInstance().destroyAll();
        ImageLoader.getInstance().destroy();
    }

    @Override
    public void setPersonalRecommend(boolean state) {
        LogUtil.d(logTag, StringDecoder.decode("") + state);
        SpUtil.getDefault().putBoolean(StringDecoder.decode(""), state);
    }

    @Override
    public boolean getPersonalRecommendState() {
        // A value that was never set reads as true.
        boolean state = SpUtil.getDefault().getBoolean(StringDecoder.decode(""), true);
        LogUtil.d(logTag, StringDecoder.decode("") + state);
        return state;
    }

    @Override
    public boolean checkPrEnable() {
        // The stored personal-recommend choice counts only when a Global has been applied and its
        // isEnabled is true; otherwise the result is true.
        if (null != global && global.isEnabled()) {
            return getPersonalRecommendState();
        }
        return true;
    }

    @Nullable
    @Override
    public Global getGlobal() {
        // Reads the Global held by ConfigRequest for the SDK's default context, not the global
        // field set by applyGlobal, and the result can be null.
        return ConfigRequest.getInstance().getGlobalConfig(WelsaLinAds.getDefault().getContext());
    }

    @Override
    public int getVersionCode() {
        // Fixed value, also passed to dataFlyer as the SDK version.
        return 404;
    }

    @Override
    public boolean isOverseaSdk() {
        return false;
    }

    /**
     * Receives the Global through an Object parameter; the argument is the instance that
     * applyGlobal stored, or the one already held when getGlobal is called.
     */
    public interface GetGlobalListener {
        void onGlobal(Object object);
    }
}
