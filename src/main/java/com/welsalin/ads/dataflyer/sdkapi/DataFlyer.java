package com.welsalin.ads.dataflyer.sdkapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.device.ConfigProvider;
import com.welsalin.ads.dataflyer.device.DataLogger;
import com.welsalin.ads.dataflyer.identity2.AdvertisingIdProvider;
import com.welsalin.ads.dataflyer.identity.PrivacyDataImpl;
import com.welsalin.ads.dataflyer.identity.PrivacyDataProvider;
import com.welsalin.ads.dataflyer.queue.EventQueue;
import com.welsalin.ads.dataflyer.queue.storage.DbHelper;
import com.welsalin.ads.dataflyer.queue.storage.EventContract;
import com.welsalin.ads.dataflyer.queue.storage.EventStore;
import com.welsalin.ads.dataflyer.queue.storage.backend.StorageBackend;
import com.welsalin.ads.dataflyer.upload.EventUploader;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFlyer {
    private Context context;
    private boolean started;
    private EventQueue eventPipeline;
    private EventUploader eventSender;
    private boolean debugMode;
    private String appId;
    private String eventServerUrl;
    private int eventInterval = 10000;
    private int eventThreshold = 10;
    private String uid;
    private String aesEncryptKey;
    private String aesEncryptIv;
    private EventCallback eventCallback;
    private int sdkVersion;
    private final static String logTag = StringCrypto.decode("");
    private PrivacyDataProvider privacyData;
    private Product product;

    public DataFlyer(Product _product) {
        product = _product;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setEventServerUrl(String eventServerUrl) {
        this.eventServerUrl = eventServerUrl;
    }

    public String getEventServerUrl() {
        return eventServerUrl;
    }

    public void setEventInterval(int eventInterval) {
        this.eventInterval = eventInterval;
    }

    public int getEventInterval() {
        return eventInterval;
    }

    public void setEventThreshold(int eventThreshold) {
        this.eventThreshold = eventThreshold;
    }

    public int getEventThreshold() {
        return eventThreshold;
    }

    public void setAesEncryptKey(String aesEncryptKey) {
        this.aesEncryptKey = aesEncryptKey;
    }

    public String getAesEncryptKey() {
        return aesEncryptKey;
    }

    public void setAesEncryptIv(String aesEncryptIv) {
        this.aesEncryptIv = aesEncryptIv;
    }

    public String getAesEncryptIv() {
        return aesEncryptIv;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        DataLogger.getInstance(product).debugEnabled = isDebugMode();
        if (context == null) {
            DataLogger.getInstance(product).error(logTag, StringCrypto.decode(""));
            return;
        }
        DataLogger.getInstance(product).info(logTag, StringCrypto.decode(""));
        this.context = context.getApplicationContext();
        AdvertisingIdProvider.prefetch(this.context);
        ConfigProvider configProvider = ConfigProvider.getInstance();
        configProvider.appContext = this.context.getApplicationContext();
        configProvider.getPreferences();
        if (ConfigProvider.getInstance().getLong(StringCrypto.decode("")) == 0L) {
            ConfigProvider config = ConfigProvider.getInstance();
            String initTimeKey = StringCrypto.decode("");
            long initTime = System.currentTimeMillis();
            try {
                SharedPreferences.Editor editor = config.getPreferences().edit();
                editor.putLong(initTimeKey, initTime);
                editor.commit();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        privacyData = new PrivacyDataImpl();
        privacyData.setProduct(product);
        eventPipeline = new EventQueue(product);
        EventQueue queue = eventPipeline;
        Context appContext = this.context;
        EventStore store = queue.store;
        String dbName = DbHelper.buildDatabaseName(appContext, store.product);
        DataLogger.getInstance(store.product).info(store.logTag, StringCrypto.decode("") + dbName);
        store.helper = new DbHelper(appContext, dbName, store.product);
        store.tableName = EventContract.Columns.buildTableName(appContext, store.product);
        store.backend = StorageBackend.create(appContext, store.product);
        queue.pendingCount = new AtomicInteger(queue.store.count());
        eventSender = new EventUploader(this, eventPipeline, product);
        eventSender.start(this.context);
        started = true;
    }

    public Context getContext() {
        return context;
    }

    public void sendEvent(String event) {
        if (this.eventSender != null) {
            if (!TextUtils.isEmpty(event)) {
                try {
                    JSONObject eventJson = new JSONObject(event);
                    addTime(eventJson);
                    event = eventJson.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.eventSender.addEvent(event);
            }
        }
    }

    public void sendEvent(JSONObject event) {
        if (this.eventSender != null) {
            addTime(event);
            this.eventSender.addEvent(event.toString());
        }
    }

    public void sendEvent(Map<String, Object> event) {
        if (this.eventSender != null) {
            if (event != null) {
                JSONObject eventJson = new JSONObject();
                Set<String> e = event.keySet();
                for (String key : e) {
                    Object value = event.get(key);
                    try {
                        eventJson.put(key, value);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                addTime(eventJson);
                this.eventSender.addEvent(eventJson.toString());
            }
        }
    }

    public static void addTime(JSONObject json) {
        if (json != null) {
            try {
                long now = System.currentTimeMillis();
                json.put(StringCrypto.decode(""), now);
                json.put(StringCrypto.decode(""), now * 1000L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public IPrivacyData getPrivacyData() {
        return privacyData;
    }
}
