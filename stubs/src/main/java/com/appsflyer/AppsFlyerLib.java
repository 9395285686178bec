// Stand-in for the AppsFlyer attribution SDK. It sends nothing: it keeps the dev key, the settings,
// the start and the logged events, so a caller can see what it was given.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean debugLog;
    private boolean collectImei;
    private boolean collectAndroidId;
    private boolean collectOaid;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean started;
    private final List<String> eventNames = new ArrayList<>();
    private final List<Map<String, Object>> eventValues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        // Returns a fixed string rather than the AppsFlyer SDK's version.
        return "stand-in";
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        this.collectAndroidId = collect;
    }

    public void setCollectOaid(boolean collect) {
        this.collectOaid = collect;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        // The AppsFlyer SDK starts tracking and contacts its servers; this only records whether a
        // non-empty dev key was given.
        started = devKey != null && !devKey.isEmpty();
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        eventNames.add(eventName);
        // Events are copied and kept in memory instead of being sent, as the AppsFlyer SDK would
        // send them.
        this.eventValues.add(eventValues == null ? Collections.<String, Object>emptyMap() : new HashMap<>(eventValues));
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isStarted() {
        return started;
    }

    public List<String> getEventNames() {
        return eventNames;
    }

    public List<Map<String, Object>> getEventValues() {
        return eventValues;
    }
}
