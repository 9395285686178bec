/*
 * All state is static. The first init stores the context and app id, configures the DataFlyer held
 * by DataFlyerManager, starts it and resends cached tracker pings on a background thread.
 * setTestMode and setServerUrl are read when that first init configures the DataFlyer. Test mode
 * reaches the DataFlyer only then, while setServerUrl also updates the event address on each later
 * call.
 */
package com.obtador.ads;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.core.identity.DataFlyerManager;
import com.obtador.ads.core.tracking.TrackerCache;
import com.obtador.ads.http.HttpUtils2;
import com.obtador.ads.utils.PrefsUtils;
import com.obtador.ads.utils.UidUtils;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Entry of the DSP ads SDK: app id, context, test mode and the DSP server's URL. The first init
 * starts the SDK's DataFlyer (its event queue) and resends the tracker pings that failed before;
 * later calls only update the app id.
 */
public final class NathAds {

    private static Context context;
    private static String appId;
    private static boolean testMode;
    private static boolean inited;
    /** Base URL of the DSP server (bids at /bid, events at /event); blank until set. */
    private static String serverUrl = "";

    /**
     * A null context is ignored entirely, with nothing stored.
     */
    public static synchronized void init(Context ctx, String id) {
        if (ctx == null) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A null or empty id keeps the previous app id and is not written to preferences.
        if (!TextUtils.isEmpty(id)) {
            appId = id;
            PrefsUtils.getInstance().putString(context, "nath_appid_info", "appid", id);
        }
        // inited is set before start, so a start that throws is not retried by later init calls.
        if (inited) {
            return;
        }
        inited = true;
        DataFlyerManager manager = DataFlyerManager.getInstance();
        DataFlyer dataFlyer = manager.dataFlyer;
        manager.context = context;
        // This is null if the first init came with an empty id and no earlier id was set.
        dataFlyer.setAppId(appId);
        dataFlyer.setSdkVersion(122);
        dataFlyer.setUid(UidUtils.getUid(context));
        dataFlyer.setDebugMode(testMode);
        dataFlyer.setAesEncryptKey("");
        dataFlyer.setAesEncryptIv("");
        // Passes the stored base URL on to the DataFlyer as base + "/event".
        setServerUrl(serverUrl);
        try {
            dataFlyer.start(context);
            // Set only when start returned, so it records whether the event queue is running.
            manager.inited = true;
        } catch (Exception | Error e) {
            // the event queue stays off; ads still load
            e.printStackTrace();
        }
        // Cached pings are resent even when start failed.
        resendCachedTracks(TrackerCache.getInstance(context));
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getAppId() {
        return appId;
    }

    public static Context getContext() {
        return context;
    }

    public static void setServerUrl(String url) {
        serverUrl = url == null ? "" : url;
        // A blank base gives a blank event URL rather than a bare "/event".
        DataFlyerManager.getInstance().dataFlyer.setEventServerUrl(TextUtils.isEmpty(serverUrl) ? "" : serverUrl + "/event");
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    private static void resendCachedTracks(final TrackerCache cache) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles gives null when the folder is missing, and the loop condition then
                // skips all work.
                File[] files = cache.trackDir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    final TrackerCache.CacheEntry entry = new TrackerCache.CacheEntry();
                    entry.fileName = files[i].getName();
                    try {
                        FileInputStream in = new FileInputStream(files[i]);
                        // Each file is read with a single read call into a buffer of the file's
                        // length. n can be -1 for an empty file, which max turns into an empty
                        // payload.
                        byte[] bytes = new byte[(int) files[i].length()];
                        int n = in.read(bytes);
                        in.close();
                        entry.payload = new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        continue;
                    }
                    HttpUtils2.request(entry.payload, null, new HttpUtils2.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            cache.deleteTrack(entry);
                        }

                        @Override
                        public void onFail(int errCode) {
                            // -1 and codes of 500 and above keep the entry for a later launch;
                            // other failures delete it. For example, 503 is kept and 400 is
                            // deleted.
                            if (errCode < 500 && errCode != -1) {
                                cache.deleteTrack(entry);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
