/*
 * Sends event strings through ConfigFetcher on a shared cached thread pool, and writes those it
 * cannot send to CacheManager. A persistent string is used as the full URL, while a non-persistent
 * one is appended to the event URL from the global config. flushPending resends cached entries
 * with their stored flag and deletes each once a send succeeds. One lazily created instance holds
 * the application context, the executor and the cached global config.
 */
package com.welsalin.ads.core.internal.events;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.http.ConfigFetcher;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSender {

    /**
     * volatile, so under double-checked locking a thread that sees a non-null instance also sees
     * it fully constructed.
     */
    private static volatile EventSender instance;

    private Context context;

    private Global config;

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private ExecutorService executor;

    private final String tag = StringDecoder.decode("");

    /**
     * Needs WelsaLinAds.getDefault() to have a context already, and keeps the application context,
     * which lives as long as the process.
     */
    private EventSender() {
        context = WelsaLinAds.getDefault().getContext().getApplicationContext();

        executor = Executors.newCachedThreadPool();
    }

    public static EventSender getInstance() {
        if (null == instance) {
            synchronized (EventSender.class) {
                if (null == instance) {
                    instance = new EventSender();
                }
            }
        }
        return instance;
    }


    /**
     * Reloads when no config is held or the held one has an empty event URL, so a config loaded
     * before the URL existed is fetched again on the next call.
     */
    private Global getGlobalConfig() {
        if (null == config || TextUtils.isEmpty(config.getEventUrl())) {
            config = ConfigRequest.getInstance().getGlobalConfig(context);
        }
        return config;
    }

    /**
     * Null or empty strings are dropped, and others are queued as persistent, so the string itself
     * becomes the URL.
     */
    public void send(String object) {
        if (TextUtils.isEmpty(object)) return;
        dispatch(object, true);
    }

    /**
     * Returns at once. Offline, the event is cached without a request; online, a failed request
     * caches it with the same persistent flag so a later flush builds the same URL.
     */
    private void dispatch(final String eventName, final boolean persistent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (NetworkUtil.isConnected(context)) {

                        if (persistent) {
                            log(StringDecoder.decode("") + eventName);
                        }

                        postToServer(eventName, persistent, new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    log(StringDecoder.decode(""));

                                } else {
                                    log(StringDecoder.decode(""));
                                    CacheManager.getInstance().writeEntry(eventName, persistent);
                                }
                            }
                        });
                    } else {
                        log(StringDecoder.decode(""));
                        CacheManager.getInstance().writeEntry(eventName, persistent);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty event returns without calling back. A non-persistent event is appended to the event
     * URL with nothing added between them, and an empty URL reports false, so dispatch caches the
     * event and flushPending keeps it.
     */
    private void postToServer(final String eventName, final boolean persistent, final ResultCallback callback) {

        if (TextUtils.isEmpty(eventName)) return;

        String url = eventName;

        if (!persistent) {
            final Global global = getGlobalConfig();
            String eventUrl = global.getEventUrl();
            if (TextUtils.isEmpty(eventUrl)) {
                log(StringDecoder.decode(""));
                callback.onResult(false);
                return;
            }
            url = eventUrl.concat(url);
        }

        if (!persistent) {
            log(StringDecoder.decode("") + url);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Any success counts regardless of the response body, and any failure status reports
        // false.
        ConfigFetcher.get(url, params, 15, new ConfigFetcher.ResponseCallback() {

                    @Override
                    public void onSuccess(String response) {
                        callback.onResult(true);
                    }

                    @Override
                    public void onFailure(int statusCode) {

                        log(StringDecoder.decode("") + statusCode);

                        callback.onResult(false);
                    }
                }

        );
    }

    // Resends cached events; each one that is sent successfully is removed from the cache.
    public void flushPending() {

        log(StringDecoder.decode(""));

        // Runs on the executor. When offline, the cache is left untouched until a later call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtil.isConnected(context)) {
                        log(StringDecoder.decode(""));
                        return;
                    }

                    List<CacheManager.CacheEntry> collector = CacheManager.getInstance().listCachedEntries();

                    if (collector.isEmpty()) {
                        log(StringDecoder.decode(""));
                    }

                    for (final CacheManager.CacheEntry entry : collector) {

                        log(StringDecoder.decode("").concat(entry.content));

                        // Deleted without a request, because postToServer would return without
                        // calling back and the entry would stay cached forever.
                        if (TextUtils.isEmpty(entry.content)) {
                            log(StringDecoder.decode(""));
                            CacheManager.getInstance().deleteEntry(entry);
                            continue;
                        }

                        // Each callback deletes only its own entry, and a failed resend leaves the
                        // entry for the next flush.
                        postToServer(entry.content, entry.persistent, new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    log(StringDecoder.decode(""));
                                    CacheManager.getInstance().deleteEntry(entry);
                                } else {
                                    log(StringDecoder.decode(""));
                                }
                            }
                        });
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void log(String text) {
    }
}
