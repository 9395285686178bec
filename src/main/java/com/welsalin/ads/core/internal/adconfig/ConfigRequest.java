/*
 * Fetches and caches the SDK's server-side configuration: one global config, plus one config per
 * ad unit. Each public request runs as a task on a cached thread pool. It reuses a file-cached
 * copy while that copy's age, measured from a SharedPreferences timestamp, is below a limit;
 * otherwise it posts gzipped, AES-encrypted device parameters through ConfigFetcher. Responses are
 * stored on disk still encrypted and are decrypted with the app id on every read. Results reach
 * callers through GlobalCallback or AdUnitCallback with code 1 for a usable result, 3 for no
 * network and 13 for a failed request, each falling back to the cached copy. The same class also
 * builds encrypted hex payloads describing a rewarded-video line item and its device.
 */
package com.welsalin.ads.core.internal.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.segment.Segment;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.adconfig.http.ConfigFetcher;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.events.EventReporter;
import com.welsalin.ads.core.internal.utils.AESUtil;
import com.welsalin.ads.core.internal.utils.AppUtil;
import com.welsalin.ads.core.internal.utils.ConfigStore;
import com.welsalin.ads.core.internal.utils.DeviceUtils;
import com.welsalin.ads.core.internal.utils.FileUtil;
import com.welsalin.ads.core.internal.utils.GZIPUtils;
import com.welsalin.ads.core.internal.utils.HashUtil;
import com.welsalin.ads.core.internal.utils.MacAddressUtil;
import com.welsalin.ads.core.internal.utils.NetworkUtil;
import com.welsalin.ads.core.internal.utils.SpUtil;
import com.welsalin.ads.dataflyer.sdkapi.IPrivacyData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import we.studio.embed.ShuzilmHelper;
import we.studio.embed.metasec.MetaSecHelper;

/**
 * Singleton whose fields are shared by every task run on its executor: the global config, the
 * installed-package count and the pending package list all outlive single requests.
 */
public class ConfigRequest {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Sent as a request field in every ad-unit config request built by fetchAdUnitConfig.
     */
    public static final String SDK_VERSION = StringDecoder.decode("");

    /**
     * Unbounded cached pool created once in the constructor; requestGlobalConfig and
     * requestAdUnitConfig each submit one task, so concurrent calls run in parallel rather than
     * queueing.
     */
    private ExecutorService executor;

    /**
     * Name of the SharedPreferences file that holds the last-request timestamps for the global
     * config and for each ad unit, plus the per-ad-unit request counters.
     */
    private final String prefsName = StringDecoder.decode("");

    /**
     * File name under the app's files directory where the raw, still encrypted global config
     * response is kept between runs.
     */
    private final String configFileName = StringDecoder.decode("");

    private final String unusedPrefix = StringDecoder.decode("");

    /**
     * Format taking one ad unit id; buildUrl turns it into the per-ad-unit cache file name used by
     * both readCachedAdUnit and saveCachedAdUnit, so both must keep using the same format.
     */
    private final String configUrlFormat = StringDecoder.decode("");

    /**
     * Format taking one ad unit id; buildAdUnitKey turns it into the preferences key under which
     * that ad unit's last successful request time is stored.
     */
    private final String adUnitUrlFormat = StringDecoder.decode("");

    /**
     * In-memory global config. It is set on a fresh cache hit, after a successful fetch, or from
     * the cache when the network is down. getGlobalConfig reads it first, so once it is set the
     * cache file is no longer consulted for the server URL or cache duration.
     */
    private Global globalConfig;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile ConfigRequest instance;

    /**
     * Values of mapped packages found installed but not yet persisted; checkInstalledPackages
     * appends to it and savePendingPackages writes it out and then clears it.
     */
    private List<String> pendingPackages = new ArrayList<>();

    /**
     * How many keys of the global config's key-value map are installed on the device. It is first
     * computed in the constructor from the cached config and recomputed after each fetched config;
     * ad-unit requests and the rewarded-video payloads report it.
     */
    private int installedCount = 0;

    /**
     * Format taking one ad unit id, producing the preferences key of that ad unit's request
     * counter read by getRetryInterval.
     */
    private final String requestCountKeyFormat = StringDecoder.decode("");

    /**
     * Private so that getInstance is the only way in; the executor exists before any request
     * method can run.
     */
    private ConfigRequest() {
        executor = Executors.newCachedThreadPool();
        // Runs on the thread that first calls getInstance, and needs the SDK singleton to already
        // hold a context. It reads and decrypts the cached global config file synchronously and
        // calls AppUtil.hasInstalled once per key.
        countInstalledPackages();
    }

    // Builds the cache file name of an ad unit's config.
    private String buildUrl(String adUnitId) {
        return String.format(configUrlFormat, adUnitId);
    }

    public static ConfigRequest getInstance() {
        // The first unsynchronized check keeps the common path lock-free; the second check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConfigRequest.class) {
                if (instance == null) {
                    instance = new ConfigRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Seeds installedCount from the cached global config alone; with no cache file the count stays
     * at 0 until a fetched config arrives and checkInstalledPackages runs.
     */
    private void countInstalledPackages() {
        Context context = WelsaLinAds.getDefault().getContext();
        Global global = readCachedGlobal(context);

        if (global != null) {
            HashMap<String, String> keyValueMap = global.getKeyValueMap();
            for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
                // Only the map's keys are checked for installation; the values are what
                // checkInstalledPackages reports and stores.
                if (AppUtil.hasInstalled( context, entry.getKey())) {
                    installedCount++;
                }
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    // Uses the cached global config while it is still fresh, otherwise fetches it from the server.
    public void requestGlobalConfig(final Context context, final GlobalCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // All disk reads, preference reads and the network call happen on the executor thread, so
        // the callback is never invoked on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Global cachedGlobal = readCachedGlobal(context);

                if (cachedGlobal != null) {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    // A missing timestamp reads as 0, which makes timeDiff the full epoch time, so
                    // a first run with a cache file but no timestamp normally refetches.
                    long lastRequestTime = readLastRequestTime(context, StringDecoder.decode(""));
                    long currentTime = System.currentTimeMillis();

                    logDebug(StringDecoder.decode("") + lastRequestTime
                            + StringDecoder.decode("") + currentTime
                            + StringDecoder.decode(""));

                    long timeDiff = currentTime - lastRequestTime;
                    logDebug(StringDecoder.decode("") + timeDiff
                            + StringDecoder.decode("") + cachedGlobal.getCacheDurationMillis() + StringDecoder.decode(""));

                    // Freshness test, for example: with a cache duration of 3,600,000 ms and a
                    // last request 1,000,000 ms ago, 1,000,000 < 3,600,000, so the cached copy is
                    // used without any network call; at 4,000,000 ms ago it refetches.
                    if (timeDiff < cachedGlobal.getCacheDurationMillis()) {
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        // The memory copy is only replaced here on the fresh-cache path; a stale
                        // cache is passed on to the fetch as the fallback instead.
                        globalConfig = cachedGlobal;
                        if (callback != null) {
                            callback.onResult(cachedGlobal, 1, StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    } else {
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        fetchGlobalConfig(context, cachedGlobal, callback);
                    }
                } else {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    // cachedGlobal is null on this branch, so any failure in the fetch reaches the
                    // callback with a null Global.
                    fetchGlobalConfig(context, cachedGlobal, callback);
                }
            }
        });
    }

    /**
     * Either reports the no-network fallback right away, or builds the URL and device parameters
     * and hands them to postGlobalConfig. The callback is invoked exactly once on every path.
     */
    private void fetchGlobalConfig(
            Context context, Global cachedGlobal, GlobalCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // Checked before building parameters, so an offline device neither collects device info
        // nor touches the request counters.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            handleNetworkUnavailable(context, cachedGlobal, callback);
            return;
        }

        LogUtil.d(TAG, StringDecoder.decode(""));
        // The local variable hides the field. The server URL comes from memory, then the cache
        // file, then an empty Global, so a fetch works even when this is the first request.
        Global globalConfig = getGlobalConfig(context);
        String url = globalConfig.getServerUrl().concat(StringDecoder.decode(""));
        JSONObject params = new JSONObject();

        try {
            // fillDeviceInfo already catches everything internally; this outer catch only guards
            // the call itself, so the request is still sent with whatever fields were filled.
            fillDeviceInfo(context, params);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        logDebug(StringDecoder.decode("") + url);
        logDebug(StringDecoder.decode("") + params);

        postGlobalConfig(context, cachedGlobal, url, params, callback);
    }

    /**
     * Reports code 3. When a cached copy exists it also becomes the in-memory config, so later
     * getGlobalConfig calls use it even though it was stale.
     */
    private void handleNetworkUnavailable(Context context, Global cachedGlobal, GlobalCallback callback) {
        if (cachedGlobal != null) {
            globalConfig = cachedGlobal;
        }
        if (callback != null) {
            // The message and extra data differ only by whether a cached copy exists, letting the
            // caller tell "offline with fallback" from "offline with nothing".
            String message = StringDecoder.decode(cachedGlobal != null ? "" : "");
            String data = cachedGlobal != null ? StringDecoder.decode("") : "";
            callback.onResult(cachedGlobal, 3, message, data);
        }
    }

    /**
     * Sends with a timeout value of 15 in whatever unit ConfigFetcher expects; the ad-unit request
     * uses 10.
     */
    private void postGlobalConfig(final Context context, final Global cachedGlobal, String url, JSONObject params, final GlobalCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        sendRequest(context, url, params, 15, new ConfigFetcher.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Here the response is the envelope's data field passed on by sendRequest; an
                // empty field is treated as a failure and reported with code 13 and the cached
                // fallback.
                if (TextUtils.isEmpty(response)) {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    String message = StringDecoder.decode("");
                    String data = cachedGlobal != null ? StringDecoder.decode("") : "";
                    notifyCallback(cachedGlobal, message, data);
                    return;
                }

                // The data field is itself AES-encrypted and Base64-encoded; decryptResponse
                // returns an empty string on any decryption error, which the next check turns into
                // code 13.
                String decryptedResponse = decryptResponse(response);
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                logDebug(StringDecoder.decode("") + decryptedResponse);

                if (!TextUtils.isEmpty(decryptedResponse)) {
                    // Replaces the in-memory config before the callback runs, so code inside the
                    // callback that calls getGlobalConfig sees the new values.
                    globalConfig = Global.fromJsonString(decryptedResponse);

                    if (callback != null) {
                        // The callback fires before the cache file and timestamp are written, so a
                        // callback that throws leaves the old cache and timestamp in place.
                        callback.onResult(globalConfig, 1, StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    // Stores the still-encrypted response text rather than the decrypted JSON,
                    // which is why readCachedGlobal runs decryptResponse on the file contents.
                    saveCachedGlobal(context, response);
                    // The timestamp is only advanced after a successful, decryptable response, so
                    // every failure or empty reply lets the next call try the network again.
                    setLastRequestTime(context, StringDecoder.decode(""));
                    // Must run after the field assignment above because it reads the key-value map
                    // from globalConfig.
                    checkInstalledPackages(context);
                } else {
                    String message = StringDecoder.decode("");
                    String data = cachedGlobal != null ? StringDecoder.decode("") : "";
                    notifyCallback(cachedGlobal, message, data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Error codes come from sendRequest: the server's non-200 code, 0 when the
                // envelope has no code, -1 for an unparseable body, or ConfigFetcher's own failure
                // code.
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + errorCode);
                String message = StringDecoder.decode("") + errorCode;
                String data = cachedGlobal != null ? StringDecoder.decode("") : "";
                notifyCallback(cachedGlobal, message, data);
            }

            // Shared by all three failure paths so they report the same code, 13, with the cached
            // config, which may be null.
            private void notifyCallback(Global config, String message, String data) {
                if (callback != null) {
                    callback.onResult(config, 13, message, data);
                }
            }
        });
    }

    /**
     * For each mapped package that is installed and whose value was not recorded on an earlier
     * run, sends one report event and queues the value; it also refreshes installedCount.
     */
    private void checkInstalledPackages(Context context) {
        HashMap<String, String> keyValueMap = globalConfig.getKeyValueMap();
        // An empty map returns early, so installedCount keeps its previous value instead of being
        // reset to 0.
        if (keyValueMap.size() == 0) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }

        String lastInstalledPackages = SpUtil.getDefault().getString(StringDecoder.decode(""));
        LogUtil.d(TAG, StringDecoder.decode("") + lastInstalledPackages);

        List<String> installedPackages = new ArrayList<>();
        // With nothing stored yet, the list stays empty and every installed mapped package counts
        // as new.
        if (!TextUtils.isEmpty(lastInstalledPackages)) {
            String[] split = lastInstalledPackages.split(StringDecoder.decode(""));
            // Arrays.asList gives a fixed-size view, which is enough here since the list is only
            // searched with contains.
            installedPackages = Arrays.asList(split);
        }

        // The local counter hides the field and is only copied over at the end, so readers never
        // see a partial count from this loop.
        int installedCount = 0;
        for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
            if (AppUtil.hasInstalled(context, entry.getKey())) {
                installedCount++;
                // Duplicates are compared by map value, not by package key; two keys mapping to
                // the same value that are both newly installed will both be reported and queued.
                if (!installedPackages.contains(entry.getValue())) {
                    reportInstalledApp(entry.getValue());
                    pendingPackages.add(entry.getValue());
                }
            }
        }

        // Example: a map with three keys of which two are installed sets installedCount to 2,
        // whether or not those two were already reported.
        this.installedCount = installedCount;
        savePendingPackages();
    }

    /**
     * Appends the queued values to the stored delimited list in SharedPreferences. The stored list
     * is what later runs compare against and what fillDeviceInfo sends.
     */
    private void savePendingPackages() {
        if (pendingPackages.size() == 0) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return;
        }

        String existingPackages = SpUtil.getDefault().getString(StringDecoder.decode(""));
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(existingPackages)) {
            builder.append(existingPackages);
            // A separator is added after the existing text so the first new value does not run
            // into the last stored one.
            builder.append(StringDecoder.decode(""));
        }

        for (int i = 0; i < pendingPackages.size(); i++) {
            builder.append(pendingPackages.get(i));
            builder.append(StringDecoder.decode(""));
        }

        if (builder.length() > 1) {
            // Each value is followed by a separator, and exactly one trailing character is cut
            // off. Example: stored "a" with pending [b, c] builds a, sep, b, sep, c, sep, and the
            // cut leaves the three values joined, provided the separator is a single character.
            String newPackages = builder.substring(0, builder.length() - 1);
            LogUtil.d(TAG, StringDecoder.decode("") + newPackages);
            SpUtil.getDefault().putString(StringDecoder.decode(""), newPackages);
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        // Cleared even when nothing was written, so values are never queued twice across calls.
        pendingPackages.clear();
    }

    private void reportInstalledApp(String packageName) {
        LogUtil.d(TAG, StringDecoder.decode("") + packageName);
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(StringDecoder.decode(""), packageName);
            // Fixed event code sent with every installed-app report.
            eventData.put(StringDecoder.decode(""), 4000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // One event per newly seen value, sent before the value is persisted; if the process dies
        // between the two, the next fetch reports it again.
        EventReporter.report(eventData);
    }

    private String decryptResponse(String encryptedResponse) {
        try {
            // The app id is the decryption key for both server responses and the cached files, so
            // changing the app id makes existing caches unreadable; they then read as missing.
            return AESUtil.decryptBase64(encryptedResponse, WelsaLinAds.getDefault().getAppId());
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Any exception or error becomes an empty string, which every caller treats as "no
            // data" rather than crashing.
            return "";
        }
    }

    /**
     * Returns the in-memory config when set; otherwise it reads the cache file, and otherwise
     * returns an empty Global. The cache result is not stored in the field, so each call before
     * the first successful request re-reads and decrypts the file.
     */
    public Global getGlobalConfig(Context context) {
        if (globalConfig != null) {
            return globalConfig;
        }

        LogUtil.d(TAG, StringDecoder.decode(""));
        Global cachedGlobal = readCachedGlobal(context);
        if (cachedGlobal == null) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            // Falls back to an empty Global so that callers dereferencing the result for a server
            // URL or cache duration get an object even with no cache file.
            cachedGlobal = Global.createEmpty();
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        logDebug(StringDecoder.decode("") + cachedGlobal);
        return cachedGlobal;
    }

    /**
     * Returns null when the file is missing or empty, or when decryption yields nothing; the
     * callers use that null to choose between cache and fetch.
     */
    private Global readCachedGlobal(Context context) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        File configFile = new File(getConfigFilePath(context));
        String cachedData = FileUtil.readFile(configFile);
        if (!TextUtils.isEmpty(cachedData)) {
            String decryptedData = decryptResponse(cachedData);
            if (!TextUtils.isEmpty(decryptedData)) {
                Global global = Global.fromJsonString(decryptedData);
                LogUtil.d(TAG, StringDecoder.decode(""));
                logDebug(StringDecoder.decode("") + global);
                return global;
            }
        }
        LogUtil.d(TAG, StringDecoder.decode(""));
        return null;
    }

    /**
     * Deletes the old file first, then writes the new text with append off. Any failure is only
     * printed, so the memory copy may be newer than the file.
     */
    private void saveCachedGlobal(Context context, String data) {
        logDebug(StringDecoder.decode(""));
        try {
            String configPath = getConfigFilePath(context);
            File configFile = new File(configPath);
            if (configFile.exists()) {
                logDebug(StringDecoder.decode(""));
                configFile.delete();
            }
            logDebug(StringDecoder.decode(""));
            FileUtil.writeString(data, context.getFilesDir(), configFileName, false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private String getConfigFilePath(Context context) {
        // Built from filesDir on every call, so it must keep matching the directory and name that
        // saveCachedGlobal passes to FileUtil.writeString.
        String path = context.getFilesDir().getAbsolutePath().concat(File.separator).concat(configFileName);
        logDebug(StringDecoder.decode("") + path);
        return path;
    }

    /**
     * Stores the current wall-clock time; apply writes asynchronously, so a read in the same
     * process still sees the new value through the in-memory preferences.
     */
    private void setLastRequestTime(Context context, String key) {
        logDebug(StringDecoder.decode("") + key);
        SharedPreferences prefs = getPrefs(context);
        long currentTime = System.currentTimeMillis();
        prefs.edit().putLong(key, currentTime).apply();
    }

    /**
     * Public read of one ad unit's last successful request time, using the same key that
     * postAdUnitConfig writes.
     */
    public long getLastRequestTime(Context context, String adUnitId) {
        return readLastRequestTime(context, buildAdUnitKey(adUnitId));
    }

    private long readLastRequestTime(Context context, String key) {
        logDebug(StringDecoder.decode("") + key);
        SharedPreferences prefs = getPrefs(context);
        // 0 when the key has never been written, which makes any age check see an old request.
        return prefs.getLong(key, 0L);
    }

    private SharedPreferences getPrefs(Context context) {
        // Always uses the application context, so passing an Activity does not tie the preferences
        // to that Activity.
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // Short interval for the first two requests, then the global config's duration.
    public long getRetryInterval(Context context, String adUnitId) {
        String key = String.format(requestCountKeyFormat, adUnitId);
        // The counter is incremented after every completed ad-unit request, success or failure,
        // but not when offline or when the cache is reused.
        int requestCount = getPrefs(context).getInt(key, 0);

        long interval;
        // Example: counts 0 and 1 give 30,000 ms; after the second completed request the count is
        // 2, and the interval switches to the global cache duration, for instance 3,600,000 ms.
        if (requestCount >= 2) {
            Global global = getGlobalConfig(context);
            interval = global.getCacheDurationMillis();
        } else {
            interval = 30000L;
        }

        LogUtil.d(TAG, StringDecoder.decode("") + requestCount + StringDecoder.decode("") + interval);
        return interval;
    }

    /**
     * Read-modify-write without locking; two concurrent requests for the same ad unit can both
     * read the same count and store the same incremented value.
     */
    private void incrementRequestCount(Context context, String adUnitId) {
        LogUtil.d(TAG, StringDecoder.decode("") + adUnitId);
        String key = String.format(requestCountKeyFormat, adUnitId);
        SharedPreferences prefs = getPrefs(context);
        int count = prefs.getInt(key, 0);
        LogUtil.d(TAG, StringDecoder.decode("") + count);
        prefs.edit().putInt(key, count + 1).apply();
    }

    /**
     * Same flow as requestGlobalConfig, but the age limit comes from getRetryInterval and the
     * fetch uses the global config's server URL.
     */
    public void requestAdUnitConfig(
            final Context context, final String adUnitId, final AdUnitCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode("") + adUnitId);
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Computed per request, so the limit can change as the request counter
                        // grows or a new global config arrives.
                        long retryInterval = getRetryInterval(context, adUnitId);
                        long lastRequestTime =
                                readLastRequestTime(context, buildAdUnitKey(adUnitId));
                        long currentTime = System.currentTimeMillis();
                        logDebug(StringDecoder.decode("") + lastRequestTime
                                + StringDecoder.decode("") + currentTime
                                + StringDecoder.decode(""));

                        long timeDiff = currentTime - lastRequestTime;
                        logDebug(StringDecoder.decode("") + timeDiff
                                + StringDecoder.decode("") + retryInterval + StringDecoder.decode(""));

                        // The cache file is read and decrypted on every call, even when the
                        // timestamp alone would force a fetch.
                        AdUnitConfig cachedAdUnit = readCachedAdUnit(context, adUnitId);
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(cachedAdUnit != null ? "" : ""));

                        // Both conditions are needed: a fresh timestamp with an unreadable file
                        // still fetches, and a readable but old file also fetches and becomes the
                        // fallback.
                        if (cachedAdUnit != null && timeDiff < retryInterval) {
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            if (callback != null) {
                                callback.onResult(cachedAdUnit, 1, StringDecoder.decode(""), StringDecoder.decode(""));
                            }
                        } else {
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            // Fetched here rather than earlier so the server URL reflects a global
                            // config that may have arrived while this task waited.
                            Global globalConfig = getGlobalConfig(context);
                            fetchAdUnitConfig(context, adUnitId, globalConfig.getServerUrl(), cachedAdUnit, callback);
                        }
                    }
                });
    }

    /**
     * Turns an ad unit id into its timestamp key; both the read in requestAdUnitConfig and the
     * write in postAdUnitConfig go through here, so they stay in step.
     */
    private String buildAdUnitKey(String adUnitId) {
        String key = String.format(adUnitUrlFormat, adUnitId);
        logDebug(StringDecoder.decode("") + key);
        return key;
    }

    /**
     * Builds the ad-unit request: ad-unit fields first, then the shared device fields from
     * fillDeviceInfo. It then posts through postAdUnitConfig.
     */
    private void fetchAdUnitConfig(Context context, String adUnitId, String serverUrl, AdUnitConfig cachedAdUnit, AdUnitCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));

        // Offline requests return the cached config with code 3 and leave the request counter and
        // timestamp unchanged.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            handleAdUnitNetworkUnavailable(adUnitId, cachedAdUnit, callback);
            return;
        }

        LogUtil.d(TAG, StringDecoder.decode(""));
        Segment segment = WelsaLinAds.getDefault().getSegment();
        // A missing segment sends an empty channel rather than failing.
        String channel = segment != null ? segment.getChannel() : "";

        String currentTime = formatDate(System.currentTimeMillis());
        // First-install time is read from SDK preferences, not from the package manager as in the
        // rewarded-video payloads, and is sent in the same text format as the current time.
        long firstInstallTime = SpUtil.getDefault().getLong(StringDecoder.decode(""));
        String formattedInstallTime = formatDate(firstInstallTime);
        String url = serverUrl.concat(StringDecoder.decode(""));
        // Built from the global config's item names, so an empty global config sends an empty
        // array.
        JSONArray installedPackages = getInstalledPackagesJson(context);
        JSONObject params = new JSONObject();

        try {
            params.put(StringDecoder.decode(""), adUnitId);
            params.put(StringDecoder.decode(""), SDK_VERSION);
            // The channel is URL-encoded before being placed in JSON, so the server receives the
            // encoded form.
            params.put(StringDecoder.decode(""), URLEncoder.encode(channel));
            params.put(StringDecoder.decode(""), currentTime);
            params.put(StringDecoder.decode(""), formattedInstallTime);
            params.put(StringDecoder.decode(""), installedCount);
            params.put(StringDecoder.decode(""), installedPackages);
            fillDeviceInfo(context, params);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        logDebug(StringDecoder.decode("") + url);
        logDebug(StringDecoder.decode("") + params);
        postAdUnitConfig(context, adUnitId, url, params, cachedAdUnit, callback);
    }

    /**
     * Code 3 with the cached config, which may be null; the in-memory global config is untouched
     * here.
     */
    private void handleAdUnitNetworkUnavailable(String adUnitId, AdUnitConfig cachedAdUnit, AdUnitCallback callback) {
        if (callback != null) {
            String message = StringDecoder.decode(cachedAdUnit != null ? "" : "");
            String data = cachedAdUnit != null ? StringDecoder.decode("") : "";
            callback.onResult(cachedAdUnit, 3, message, data);
        }
    }

    /**
     * Keeps only the item names that AppUtil.hasInstalled reports as present, preserving the order
     * of the global config's list.
     */
    private JSONArray getInstalledPackagesJson(Context context) {
        Global globalConfig = getGlobalConfig(context);
        ArrayList<String> itemNames = globalConfig.getItemNames();
        LogUtil.d(TAG, StringDecoder.decode("") + itemNames);

        JSONArray jsonArray = new JSONArray();
        if (itemNames.size() == 0) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else {
            for (int i = 0; i < itemNames.size(); i++) {
                if (AppUtil.hasInstalled(context, itemNames.get(i))) {
                    jsonArray.put(itemNames.get(i));
                }
            }
        }
        return jsonArray;
    }

    private String formatDate(long timestamp) {
        // A new formatter per call means concurrent executor tasks never share one
        // SimpleDateFormat instance. It formats in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault());
        String formatted = sdf.format(new Date(timestamp));
        // Two literal replacements are applied to the formatted text before it is sent, so the
        // server format is the pattern plus these substitutions.
        String result = formatted.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""));
        return result;
    }

    /**
     * Unlike the global path, this one writes the cache file and timestamp before invoking the
     * callback.
     */
    private void postAdUnitConfig(final Context context, final String adUnitId, String url, JSONObject params, final AdUnitConfig cachedAdUnit, final AdUnitCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        sendRequest(context, url, params, 10, new ConfigFetcher.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Counted before the response is checked, so empty and undecryptable replies also
                // move the ad unit toward the longer retry interval.
                incrementRequestCount(context, adUnitId);

                if (TextUtils.isEmpty(response)) {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdUnitCallback(cachedAdUnit, StringDecoder.decode(""),
                            cachedAdUnit != null ? StringDecoder.decode("") : "", callback);
                    return;
                }
                String decryptedResponse = decryptResponse(response);
                if (!TextUtils.isEmpty(decryptedResponse)) {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    logDebug(StringDecoder.decode("") + decryptedResponse);
                    JSONObject jsonObject = null;
                    try {
                        // A body that decrypts but is not JSON leaves jsonObject null, and that
                        // null is still passed to AdUnitConfig.fromJson.
                        jsonObject = new JSONObject(decryptedResponse);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    AdUnitConfig adUnitConfig = AdUnitConfig.fromJson(StringDecoder.decode(""), adUnitId, jsonObject);
                    // Stores the encrypted response text, which readCachedAdUnit decrypts and
                    // parses the same way on later calls.
                    saveCachedAdUnit(context, adUnitId, response);
                    // The timestamp is written only on this success path, so failures do not delay
                    // the next network attempt beyond the age check.
                    setLastRequestTime(context, buildAdUnitKey(adUnitId));
                    if (callback != null) {
                        callback.onResult(adUnitConfig, 1, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } else {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdUnitCallback(cachedAdUnit, StringDecoder.decode(""),
                            cachedAdUnit != null ? StringDecoder.decode("") : "", callback);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + errorCode);
                // Failures also increment the counter. Example: two failed requests in a row move
                // the ad unit from the 30,000 ms interval to the global cache duration.
                ConfigRequest.this.incrementRequestCount(context, adUnitId);
                notifyAdUnitCallback(cachedAdUnit, StringDecoder.decode("") + errorCode,
                        cachedAdUnit != null ? StringDecoder.decode("") : "", callback);
            }
        });
    }

    /**
     * Failure reporting with code 13 for every ad-unit failure path; config is the cached copy or
     * null.
     */
    private void notifyAdUnitCallback(AdUnitConfig cachedAdUnit, String message, String data, AdUnitCallback callback) {
        if (callback != null) {
            callback.onResult(cachedAdUnit, 13, message, data);
        }
    }

    // Posts the gzipped, encrypted params and unwraps the server's {code, data} envelope.
    private void sendRequest(
            Context context,
            String url,
            JSONObject data,
            int timeout,
            @NonNull ConfigFetcher.ResponseCallback callback) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        Map<String, String> headers = new HashMap<>();
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // The whole parameter object is serialized, gzipped and then AES-encrypted with a key and
        // IV taken from ConfigStore; the server must undo the steps in reverse order.
        String dataStr = data.toString();
        byte[] textData = GZIPUtils.compress(dataStr, StringDecoder.decode(""));
        String key = ConfigStore.getKeyThree(context);
        String iv = ConfigStore.getKeyFour(context);
        // The global and ad-unit requests share this key pair, while the rewarded-video payloads
        // use a different pair from ConfigStore.
        byte[] encryptedData = AESUtil.encrypt(textData, key, iv);

        ConfigFetcher.ResponseCallback configFetcherCallback =
                        new ConfigFetcher.ResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                JSONObject jsonObject = null;

                                try {
                                    // An empty body skips parsing and falls through to
                                    // onFailure(-1).
                                    if (!TextUtils.isEmpty(response)) {
                                        jsonObject = new JSONObject(response);
                                    }
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }

                                if (jsonObject != null) {
                                    // optInt returns 0 when the code field is missing or not a
                                    // number, so such a reply is reported as failure code 0.
                                    int code = jsonObject.optInt(StringDecoder.decode(""));
                                    if (code == 200) {
                                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                                        // Only the data field is handed on; for the config
                                        // requests that field is itself encrypted and decrypted by
                                        // the caller.
                                        String data = jsonObject.optString(StringDecoder.decode(""));
                                        callback.onSuccess(data);
                                    } else {
                                        // Calls this wrapper's own onFailure, so non-200 replies
                                        // are logged and forwarded the same way as transport
                                        // failures.
                                        onFailure(code);
                                    }
                                } else {
                                    onFailure(-1);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + errorCode);
                                callback.onFailure(errorCode);
                            }
                        };
        // The timeout passed by the caller goes through unchanged; threading of the callbacks is
        // whatever ConfigFetcher.post provides.
        ConfigFetcher.post(url, headers, encryptedData, timeout, configFetcherCallback);
    }

    /**
     * Returns null when the file is missing or empty or fails to decrypt. A file that decrypts to
     * non-JSON still yields whatever AdUnitConfig.fromJson makes of a null object.
     */
    private AdUnitConfig readCachedAdUnit(Context context, String adUnitId) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        String filePath = getAdUnitFilePath(context, adUnitId);
        File configFile = new File(filePath);
        String cachedData = FileUtil.readFile(configFile);

        if (!TextUtils.isEmpty(cachedData)) {
            String decryptedData = decryptResponse(cachedData);
            if (!TextUtils.isEmpty(decryptedData)) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(decryptedData);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // This path passes TAG as the first argument to fromJson, while the network path
                // passes a different decoded string.
                return AdUnitConfig.fromJson(TAG, adUnitId, jsonObject);
            }
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        return null;
    }

    /**
     * Same delete-then-write pattern as saveCachedGlobal; a null response is written as an empty
     * file, which later reads as no cache.
     */
    private void saveCachedAdUnit(Context context, String adUnitId, String data) {
        logDebug(StringDecoder.decode("") + adUnitId);
        try {
            String filePath = getAdUnitFilePath(context, adUnitId);
            File configFile = new File(filePath);
            if (configFile.exists()) {
                logDebug(StringDecoder.decode(""));
                configFile.delete();
            }
            logDebug(StringDecoder.decode(""));
            String configData = data != null ? data : "";
            FileUtil.writeString(configData, context.getFilesDir(), buildUrl(adUnitId), false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private String getAdUnitFilePath(Context context, String adUnitId) {
        // Must match the name saveCachedAdUnit writes, since both build it with buildUrl.
        String path = context.getFilesDir().getAbsolutePath().concat(File.separator).concat(buildUrl(adUnitId));
        logDebug(StringDecoder.decode("") + path);
        return path;
    }

    /**
     * Fills the given object in place with app, device, identifier and environment fields shared
     * by both config requests. The single outer try means a failure stops filling at that point
     * but keeps every field already put.
     */
    public static void fillDeviceInfo(Context context, JSONObject params) {
        String str;
        int versionCode;
        IPrivacyData privacyData;
        String ua;

        try {
            params.put(StringDecoder.decode(""), WelsaLinAds.getDefault().getAppId());
            String versionName = AppUtil.getVersionName(context);
            // A missing version name is sent as an empty string, so the key is always present.
            if (versionName == null) {
                str = "";
            } else {
                str = versionName;
            }
            params.put(StringDecoder.decode(""), str);
            versionCode = AppUtil.getVersionCode(context);
            params.put(StringDecoder.decode(""), versionCode);
            params.put(StringDecoder.decode(""), context.getPackageName());
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // Fixed numeric field, also sent with the same value in both rewarded-video payloads.
            params.put(StringDecoder.decode(""), 404);
            params.put(StringDecoder.decode(""), Build.MANUFACTURER);
            params.put(StringDecoder.decode(""), Build.MODEL);
            params.put(StringDecoder.decode(""), NetworkUtil.getNetworkType(context));
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), ScreenUtil.getScreenWidth(context));
            params.put(StringDecoder.decode(""), ScreenUtil.getScreenHeight(context));
            params.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
            ua = DeviceUtils.getUa(context);
            // User agent, OAID, GAID, Android ID, IMEI and MAC are only added when non-empty, so
            // the server must treat their absence as unknown.
            if (!TextUtils.isEmpty(ua)) {
                params.put(StringDecoder.decode(""), ua);
            }

            // The cast assumes the SDK singleton is an SdkCore; if it is not, the outer catch ends
            // filling here and skips every later field.
            privacyData = ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer().getPrivacyData();
            String oaid = privacyData.getOAID(context);
            if (!TextUtils.isEmpty(oaid)) {
                params.put(StringDecoder.decode(""), oaid);
            }
            String gaid = privacyData.getGAID(context);
            if (!TextUtils.isEmpty(gaid)) {
                params.put(StringDecoder.decode(""), gaid);
            }
            String androidId = privacyData.getAndroidID(context);
            if (!TextUtils.isEmpty(androidId)) {
                params.put(StringDecoder.decode(""), androidId);
            }
            String imei = privacyData.getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                params.put(StringDecoder.decode(""), imei);
                // IMEI and MAC are each sent twice, as the raw value and as the output of
                // HashUtil.hash.
                params.put(StringDecoder.decode(""), HashUtil.hash(imei));
            }
            String macAddress2 = MacAddressUtil.getMacAddress2(context);
            if (!TextUtils.isEmpty(macAddress2)) {
                params.put(StringDecoder.decode(""), macAddress2);
                params.put(StringDecoder.decode(""), HashUtil.hash(macAddress2));
            }
            // Landscape is encoded as 1 or 0, while the device checks below use 1 for true and 2
            // for false; the two encodings must not be mixed up when adding fields.
            params.put(StringDecoder.decode(""), ScreenUtil.isScreenLandscape(context) ? 1 : 0);
            String language = Locale.getDefault().getLanguage();
            params.put(StringDecoder.decode(""), language);
            // Sends the delimited list of reported package values that savePendingPackages
            // maintains.
            String installedPackage = SpUtil.getDefault().getString(StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), installedPackage);
            // Wrapped separately so that a failing UDID lookup does not skip the device checks
            // that follow.
            try {
                params.put(StringDecoder.decode(""), OpenUDIDClient.getOpenUDID(context));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            params.put(StringDecoder.decode(""), DeviceUtils.getCPU());
            params.put(StringDecoder.decode(""), DeviceUtils.getNetworkOperator(context));
            params.put(StringDecoder.decode(""), DeviceUtils.isRooted() ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.inDevelopmentMode(context) ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.getSimNum(context));
            params.put(StringDecoder.decode(""), DeviceUtils.isWifiProxy(context) ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.isVPNConnected() ? 1 : 2);
            // This check only runs on API 19 and above, so older devices send no value for it.
            if (Build.VERSION.SDK_INT >= 19) {
                params.put(StringDecoder.decode(""), DeviceUtils.isFakeGPS(context) ? 1 : 2);
            }
            params.put(StringDecoder.decode(""), DeviceUtils.isEmulator(context) ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.isVirtual() ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.isHooked(context) ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.getBtName(context));
            params.put(StringDecoder.decode(""), DeviceUtils.hasLightSensor(context) ? 1 : 2);
            params.put(StringDecoder.decode(""), DeviceUtils.getKeyStoreSHA1(context));
            // Each third-party ID lookup has its own try, so one helper being absent or failing
            // leaves the other and all earlier fields intact.
            try {
                String id = ShuzilmHelper.getID();
                params.put(StringDecoder.decode(""), id);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
            try {
                String deviceId = MetaSecHelper.getInstance().getDeviceID();
                params.put(StringDecoder.decode(""), deviceId);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON payload for one rewarded-video line item and returns it gzipped, AES-encrypted
     * with the ConfigStore key-five pair, and hex-encoded. An empty string is returned when
     * encryption yields null, and a failure inside the try sends whatever fields were already
     * added.
     */
    public String addRewardVideoExtraInfo(
            Context context, ILineItem lineItem, RewardedVideoAdBase adInstance) {
        // The cast assumes every line item passed in is an AdLineItem.
        AdLineItem adLineItem = (AdLineItem) lineItem;
        JSONObject jsonObject = new JSONObject();

        try {
            // Time in microseconds: a wall clock of 1,700,000,000,000 ms is sent as
            // 1,700,000,000,000,000.
            jsonObject.put(StringDecoder.decode(""), System.currentTimeMillis() * 1000);
            TimeZone timeZone = TimeZone.getDefault();
            int rawOffset = timeZone.getRawOffset();
            // Raw offset in minutes, without daylight saving: UTC+8 is 28,800,000 ms, which
            // divided by 60,000 gives 480.
            jsonObject.put(StringDecoder.decode(""), rawOffset / 60000);
            // Package-manager install time is sent next to the install time stored in SDK
            // preferences, so both sources reach the server.
            long firstInstallTime = AppUtil.getFirstInstallTime(context);
            jsonObject.put(StringDecoder.decode(""), firstInstallTime);
            long firstInstall = SpUtil.getDefault().getLong(StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), firstInstall);

            try {
                String openUDID = OpenUDIDClient.getOpenUDID(context);
                jsonObject.put(StringDecoder.decode(""), openUDID);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            IPrivacyData privacyData = ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer().getPrivacyData();
            String gaid = privacyData.getGAID(context);
            if (!TextUtils.isEmpty(gaid)) {
                jsonObject.put(StringDecoder.decode(""), gaid);
            }
            String oaid = privacyData.getOAID(context);
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put(StringDecoder.decode(""), oaid);
            }
            String androidId = privacyData.getAndroidID(context);
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put(StringDecoder.decode(""), androidId);
            }
            String imei = privacyData.getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put(StringDecoder.decode(""), imei);
            }

            String language = Locale.getDefault().getLanguage();
            jsonObject.put(StringDecoder.decode(""), language);
            jsonObject.put(StringDecoder.decode(""), context.getPackageName());
            jsonObject.put(StringDecoder.decode(""), WelsaLinAds.getDefault().getAppId());
            jsonObject.put(StringDecoder.decode(""), android.os.Build.MANUFACTURER);
            jsonObject.put(StringDecoder.decode(""), android.os.Build.MODEL);
            String os = StringDecoder.decode("");
            // The key is decoded into a variable first, but the value is the same fixed 2 that
            // buildRequestInfo sends.
            jsonObject.put(os, 2);
            jsonObject.put(StringDecoder.decode(""), android.os.Build.VERSION.RELEASE);
            String versionName = AppUtil.getVersionName(context);
            jsonObject.put(StringDecoder.decode(""), versionName == null ? "" : versionName);
            int versionCode = AppUtil.getVersionCode(context);
            jsonObject.put(StringDecoder.decode(""), versionCode);
            jsonObject.put(StringDecoder.decode(""), 404);
            jsonObject.put(StringDecoder.decode(""), NetworkUtil.getNetworkType(context));

            Segment segment = WelsaLinAds.getDefault().getSegment();
            String channel = segment != null ? segment.getChannel() : "";
            jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(channel));

            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getCPU());
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getNetworkOperator(context));
            jsonObject.put(StringDecoder.decode(""), ScreenUtil.isScreenLandscape(context) ?
                    1 : 0);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isRooted() ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.inDevelopmentMode(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getSimNum(context));
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isWifiProxy(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isVPNConnected() ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isEmulator(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isVirtual() ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isHooked(context) ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getBtName(context));
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.hasLightSensor(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getKeyStoreSHA1(context));

            try {
                String smId = ShuzilmHelper.getID();
                jsonObject.put(StringDecoder.decode(""), smId);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }

            try {
                String thirdId = MetaSecHelper.getInstance().getDeviceID();
                jsonObject.put(StringDecoder.decode(""), thirdId);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }

            // Whatever installedCount holds at call time; before any global config is fetched or
            // cached, this is 0.
            jsonObject.put(StringDecoder.decode(""), installedCount);
            AdUnitConfig parentAdUnitConfig = adLineItem.getAdUnit();
            // When the line item's ad unit reports isEnabled, its parent unit supplies the unit
            // id, segment id and both extra values. The ad type always comes from the line item's
            // own ad unit.
            boolean enabled1 = parentAdUnitConfig.isEnabled();
            jsonObject.put(StringDecoder.decode(""),
                    (enabled1 ? parentAdUnitConfig.getParentUnit() : adLineItem.getAdUnit()).getId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getAdUnit().getAdType().getType());
            if (enabled1) {
                jsonObject.put(StringDecoder.decode(""), parentAdUnitConfig.getParentUnit().getSegment().getId());
            } else {
                jsonObject.put(StringDecoder.decode(""), adLineItem.getAdUnit().getSegment().getId());
            }
            jsonObject.put(StringDecoder.decode(""), adLineItem.getId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getAdType().getType());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getNetwork().getNetworkId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getEcpm());
            // The parent unit is cast to AdUnitConfig only on the enabled branch; the other branch
            // reads the line item's own ad unit config.
            String extraValue1 = enabled1 ? ((AdUnitConfig) parentAdUnitConfig.getParentUnit()).getExtraValue1() : (adLineItem.getAdUnitConfig()).getExtraValue1();
            jsonObject.put(StringDecoder.decode(""), extraValue1);
            String extraValue2 = enabled1 ? ((AdUnitConfig) parentAdUnitConfig.getParentUnit()).getExtraValue2() : (adLineItem.getAdUnitConfig()).getExtraValue2();
            jsonObject.put(StringDecoder.decode(""), extraValue2);
            jsonObject.put(StringDecoder.decode(""), adInstance.getSceneId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getLineItemRequestId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getAdUnitRequestId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getMediationVersion());
            jsonObject.put(StringDecoder.decode(""), adInstance.getNetworkSdkVersion());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getNetworkAdUnitId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getExtraData());

            String macAddress2 = MacAddressUtil.getMacAddress2(context);
            if (!TextUtils.isEmpty(macAddress2)) {
                jsonObject.put(StringDecoder.decode(""), macAddress2);
            }
            jsonObject.put(StringDecoder.decode(""), adInstance.getRwvvId());

            LogUtil.d(TAG, StringDecoder.decode("") + adInstance.getRwvvId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        byte[] textData = GZIPUtils.compress(jsonObject.toString(), StringDecoder.decode(""));
        String key = ConfigStore.getKeyFive(context);
        String iv = ConfigStore.getKeySix(context);
        // Only the encrypted bytes are returned, but saveBytesToCache receives the compressed
        // plaintext bytes.
        byte[] encryptedData = AESUtil.encrypt(textData, key, iv);
        saveBytesToCache(textData);
        // Each byte becomes hex text, so the caller gets a string ready to embed, or an empty
        // string when encryption returned null.
        return encryptedData != null ? AESUtil.bytesToHex(encryptedData) : "";
    }

    /**
     * Writes the bytes to one fixed file in the SDK context's cache directory, replacing its
     * previous contents on each call. Errors are printed and otherwise ignored.
     */
    private void saveBytesToCache(byte[] data) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        // Uses the SDK singleton's context rather than a caller's, so it works from payload
        // builders that only pass bytes.
        File cache = WelsaLinAds.getDefault().getContext().getCacheDir();
        File file = new File(cache, StringDecoder.decode(""));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so that a failed write does not leave the stream open.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same payload, encryption and hex output as addRewardVideoExtraInfo, with two leading network
     * fields added. The plain network id that addRewardVideoExtraInfo includes is left out.
     */
    public String buildRequestInfo(Context context, ILineItem lineItem, RewardedVideoAdBase adInstance) {
        AdLineItem adLineItem = (AdLineItem) lineItem;
        JSONObject jsonObject = new JSONObject();

        try {
            // Flag set to 1 only when the line item's network is the SNEBULAM constant.
            boolean t = adLineItem.getNetwork() == Network.SNEBULAM;
            // When a secondary line item exists and the network is not the GDT constant, the
            // secondary item's network id is sent; otherwise the line item's own network id is
            // sent.
            int networkValue = (adLineItem.getSecondaryLineItem() != null && adLineItem.getNetwork()
                    != Network.GDT) ? adLineItem.getSecondaryLineItem().getNetwork().getNetworkId() : adLineItem.getNetwork().getNetworkId();
            jsonObject.put(StringDecoder.decode(""), t ? 1 : 0);
            jsonObject.put(StringDecoder.decode(""), networkValue);
            jsonObject.put(StringDecoder.decode(""), System.currentTimeMillis() * 1000);
            TimeZone timeZone = TimeZone.getDefault();
            int rawOffset = timeZone.getRawOffset();
            jsonObject.put(StringDecoder.decode(""), rawOffset / 60000);
            long firstInstallTime = AppUtil.getFirstInstallTime(context);
            jsonObject.put(StringDecoder.decode(""), firstInstallTime);
            long firstInstall = SpUtil.getDefault().getLong(StringDecoder.decode(""));
            jsonObject.put(StringDecoder.decode(""), firstInstall);

            try {
                String openUDID = OpenUDIDClient.getOpenUDID(context);
                jsonObject.put(StringDecoder.decode(""), openUDID);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            IPrivacyData privacyData = ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer().getPrivacyData();
            String gaid = privacyData.getGAID(context);
            if (!TextUtils.isEmpty(gaid)) {
                jsonObject.put(StringDecoder.decode(""), gaid);
            }
            String oaid = privacyData.getOAID(context);
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put(StringDecoder.decode(""), oaid);
            }
            String androidId = privacyData.getAndroidID(context);
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put(StringDecoder.decode(""), androidId);
            }
            String imei = privacyData.getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put(StringDecoder.decode(""), imei);
            }

            String language = Locale.getDefault().getLanguage();
            jsonObject.put(StringDecoder.decode(""), language);
            jsonObject.put(StringDecoder.decode(""), context.getPackageName());
            jsonObject.put(StringDecoder.decode(""), WelsaLinAds.getDefault().getAppId());
            jsonObject.put(StringDecoder.decode(""), android.os.Build.MANUFACTURER);
            jsonObject.put(StringDecoder.decode(""), android.os.Build.MODEL);
            jsonObject.put(StringDecoder.decode(""), 2);
            jsonObject.put(StringDecoder.decode(""), android.os.Build.VERSION.RELEASE);
            String versionName = AppUtil.getVersionName(context);
            jsonObject.put(StringDecoder.decode(""), versionName == null ? "" : versionName);
            int versionCode = AppUtil.getVersionCode(context);
            jsonObject.put(StringDecoder.decode(""), versionCode);
            jsonObject.put(StringDecoder.decode(""), 404);
            jsonObject.put(StringDecoder.decode(""), NetworkUtil.getNetworkType(context));

            Segment segment = WelsaLinAds.getDefault().getSegment();
            String channel = segment != null ? segment.getChannel() : "";
            jsonObject.put(StringDecoder.decode(""), URLEncoder.encode(channel));

            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getCPU());
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getNetworkOperator(context));
            jsonObject.put(StringDecoder.decode(""), ScreenUtil.isScreenLandscape(context) ?
                    1 : 0);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isRooted() ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.inDevelopmentMode(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getSimNum(context));
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isWifiProxy(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isVPNConnected() ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isEmulator(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isVirtual() ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.isHooked(context) ? 1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getBtName(context));
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.hasLightSensor(context) ?
                    1 : 2);
            jsonObject.put(StringDecoder.decode(""), DeviceUtils.getKeyStoreSHA1(context));

            try {
                String smId = ShuzilmHelper.getID();
                jsonObject.put(StringDecoder.decode(""), smId);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }

            try {
                String thirdId = MetaSecHelper.getInstance().getDeviceID();
                jsonObject.put(StringDecoder.decode(""), thirdId);
            } catch (Exception | Error e) {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }

            jsonObject.put(StringDecoder.decode(""), installedCount);
            AdUnitConfig parentAdUnitConfig = adLineItem.getAdUnit();
            // Same parent-unit selection as in addRewardVideoExtraInfo: an enabled ad unit defers
            // id, segment and extra values to its parent.
            boolean enabled = parentAdUnitConfig.isEnabled();
            jsonObject.put(StringDecoder.decode(""),
                    (enabled ? parentAdUnitConfig.getParentUnit() : adLineItem.getAdUnit()).getId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getAdUnit().getAdType().getType());
            if (enabled) {
                jsonObject.put(StringDecoder.decode(""), parentAdUnitConfig.getParentUnit().getSegment().getId());
            } else {
                jsonObject.put(StringDecoder.decode(""), adLineItem.getAdUnit().getSegment().getId());
            }
            jsonObject.put(StringDecoder.decode(""), adLineItem.getId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getAdType().getType());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getEcpm());
            String extraValue1 = enabled ? ((AdUnitConfig) parentAdUnitConfig.getParentUnit()).getExtraValue1() : (adLineItem.getAdUnitConfig()).getExtraValue1();
            jsonObject.put(StringDecoder.decode(""), extraValue1);
            String extraValue2 = enabled ? ((AdUnitConfig) parentAdUnitConfig.getParentUnit()).getExtraValue2() : (adLineItem.getAdUnitConfig()).getExtraValue2();
            jsonObject.put(StringDecoder.decode(""), extraValue2);
            jsonObject.put(StringDecoder.decode(""), adInstance.getSceneId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getLineItemRequestId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getAdUnitRequestId());
            jsonObject.put(StringDecoder.decode(""), adInstance.getMediationVersion());
            jsonObject.put(StringDecoder.decode(""), adInstance.getNetworkSdkVersion());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getNetworkAdUnitId());
            jsonObject.put(StringDecoder.decode(""), adLineItem.getExtraData());

            String macAddress2 = MacAddressUtil.getMacAddress2(context);
            if (!TextUtils.isEmpty(macAddress2)) {
                jsonObject.put(StringDecoder.decode(""), macAddress2);
            }
            jsonObject.put(StringDecoder.decode(""), adInstance.getRwvvId());

            // Logged through Log.i directly, so it prints regardless of the LogUtil switch used
            // elsewhere in this class.
            Log.i(TAG, adInstance.getRwvvId() + StringDecoder.decode("") + adInstance.getLineItemRequestId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        byte[] textData = GZIPUtils.compress(jsonObject.toString(), StringDecoder.decode(""));
        String key = ConfigStore.getKeyFive(context);
        String iv = ConfigStore.getKeySix(context);
        byte[] encryptedData = AESUtil.encrypt(textData, key, iv);
        // As in addRewardVideoExtraInfo, the compressed but unencrypted payload overwrites the
        // shared cache file.
        saveBytesToCache(textData);
        return encryptedData != null ? AESUtil.bytesToHex(encryptedData) : "";
    }

    // Debug trace hook; produces no output.
    private void logDebug(String message) {
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void noopLog(Context context) {
    }

    /**
     * Receives global config results. Code 1 means fresh cache or server data, 3 means offline,
     * and 13 means a failed request. On 3 and 13 the Global is the cached copy or null.
     */
    public interface GlobalCallback {

        void onResult(Global global, int resultCode, String message, String extra);
    }

    /**
     * Receives ad-unit results with the same codes as GlobalCallback; config is null when a
     * request fails or is offline and no readable cache exists.
     */
    public interface AdUnitCallback {

        void onResult(@Nullable AdUnitConfig config, int resultCode, String message, String extra);
    }
}
