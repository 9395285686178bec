/*
 * Stores the app id and channel of an anti-addiction session in private shared preferences,
 * through one process-wide instance. init writes both values and logout clears them. setChannel
 * has to run before init to be saved.
 */
package com.fenvitro.unified.antiaddiction.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvitro.unified.sdk.log.Logger;

/**
 * The game anti-addiction module: keeps the app id and channel of the session it was started with;
 * logout ends that session.
 */
public class AntiAddiction {

    private static final AntiAddiction INSTANCE = new AntiAddiction();

    private Context context;
    private String channel;
    private boolean debugMode;

    public static AntiAddiction getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * init writes whatever channel is set at that moment, so a channel set after init is not
     * stored until init runs again.
     */
    public void init(Context context, String appId) {
        // The application context is kept, so the singleton does not hold on to a passed-in
        // activity.
        this.context = context.getApplicationContext();
        prefs().edit().putString("app_id", appId).putString("channel", channel).apply();
        Logger.debug("AntiAddiction", "init, appId: " + appId + ", channel: " + channel);
    }

    public void logout() {
        // Before init there is no context to open the preferences, so logout returns quietly.
        if (context == null) {
            return;
        }
        prefs().edit().clear().apply();
        Logger.debug("AntiAddiction", "logout");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("fenviTro_anti_addiction", Context.MODE_PRIVATE);
    }
}
