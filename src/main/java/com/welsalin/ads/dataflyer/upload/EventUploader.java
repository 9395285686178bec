/*
 * Two threads share the work: event writes run on the queue's executor, and uploads run on a
 * single-thread scheduled timer, so uploads never overlap. start stores the context and arms the
 * first timed upload; each timed run uploads and then re-arms itself. addEvent can add an extra
 * upload once the pending count reaches the threshold. An upload reads at most one threshold's
 * worth of events and sends them with device info as one JSON body, AES-encrypted when a key is
 * set.
 */
package com.welsalin.ads.dataflyer.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.welsalin.ads.dataflyer.device.DataLogger;
import com.welsalin.ads.dataflyer.queue.EventQueue;
import com.welsalin.ads.dataflyer.queue.EventWriteTask;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;
import com.welsalin.ads.dataflyer.sdkapi.EventCallback;
import com.welsalin.ads.dataflyer.sdkapi.IPrivacyData;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes events into the queue and uploads them in batches to the event server: every
 * event interval, and as soon as the event threshold is queued. Uploaded events are deleted;
 * a failed upload keeps them for the next round.
 */
public final class EventUploader {

    private static final String TAG = EventUploader.class.getSimpleName();

    private final DataFlyer dataFlyer;
    private final EventQueue queue;
    private final Product product;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set only by start; buildBody hands it to the privacy getters.
     */
    private Context context;

    public EventUploader(DataFlyer dataFlyer, EventQueue queue, Product product) {
        this.dataFlyer = dataFlyer;
        this.queue = queue;
        this.product = product;
    }

    public void start(Context context) {
        this.context = context;
        scheduleNext();
    }

    public void addEvent(final String json) {
        // The write runs on the queue's executor, off the caller's thread. The count is read after
        // the write, so it includes this event; with a threshold of 50, the 50th pending event
        // triggers an upload.
        queue.executor.execute(new Runnable() {
            @Override
            public void run() {
                new EventWriteTask(queue, json).run();
                if (queue.pendingCount.get() >= dataFlyer.getEventThreshold()) {
                    // Sent to the timer thread so the extra upload runs in sequence with timed
                    // ones.
                    timer.execute(EventUploader.this::upload);
                }
            }
        });
    }

    private void scheduleNext() {
        // The next run is armed only after this one finishes, so the interval counts from the end
        // of the previous upload.
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                upload();
                scheduleNext();
            }
        }, Math.max(dataFlyer.getEventInterval(), 1), TimeUnit.MILLISECONDS);
    }

    /** Uploads one batch; runs on the timer thread only. */
    void upload() {
        String url = dataFlyer.getEventServerUrl();
        if (TextUtils.isEmpty(url)) {
            // Without a server URL nothing is read, and events stay queued.
            return;
        }
        // At least one event per batch, even when the threshold is 0 or negative.
        List<EventQueue.Entry> events = queue.loadEvents(Math.max(dataFlyer.getEventThreshold(), 1));
        if (events.isEmpty()) {
            return;
        }
        try {
            if (post(url, buildBody(events))) {
                // Only the events just sent are deleted, and only on a 2xx response; any other
                // outcome leaves them for the next run.
                queue.deleteEvents(events);
            }
        } catch (Exception | Error e) {
            // Logged through error, which prints even when debug logging is off.
            DataLogger.getInstance(product).error(TAG, String.valueOf(e));
        }
    }

    private String buildBody(List<EventQueue.Entry> events) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("app_id", dataFlyer.getAppId());
        info.put("uid", dataFlyer.getUid());
        info.put("sdk_version", dataFlyer.getSdkVersion());
        IPrivacyData privacy = dataFlyer.getPrivacyData();
        info.put("oaid", privacy.getOAID(context));
        info.put("gaid", privacy.getGAID(context));
        info.put("imei", privacy.getIMEI(context));
        info.put("android_id", privacy.getAndroidID(context));
        EventCallback callback = dataFlyer.getEventCallback();
        if (callback != null) {
            // The callback may add fields to the info object; "events" is put afterwards, so it
            // overrides any "events" the callback set.
            callback.onEvent(info);
        }
        JSONArray list = new JSONArray();
        for (EventQueue.Entry entry : events) {
            // Each entry's stored data is parsed as a JSON object. Data that does not parse makes
            // buildBody throw, and upload logs it with the batch still queued.
            list.put(new JSONObject(entry.data));
        }
        info.put("events", list);
        return info.toString();
    }

    private boolean post(String url, String body) throws Exception {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        String key = dataFlyer.getAesEncryptKey();
        if (!TextUtils.isEmpty(key)) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV are the UTF-8 bytes of the configured strings. AES needs a 16-, 24- or
            // 32-byte key and CBC a 16-byte IV, otherwise init throws and upload logs it.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(dataFlyer.getAesEncryptIv().getBytes(StandardCharsets.UTF_8)));
            // The ciphertext is sent as one Base64 line, with no line breaks.
            data = Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int code = conn.getResponseCode();
            DataLogger.getInstance(product).debug(TAG, url + " " + code);
            // Only 200–299 counts as success.
            return code >= 200 && code < 300;
        } finally {
            conn.disconnect();
        }
    }
}
