/*
 * Lazily created process-wide registry that maps an identifier to a loaded interstitial view,
 * guarded by synchronized methods.
 */
package com.welsalin.ads.core.internal.creative.interstitial;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的 HTML 插屏视图，按展示标识登记，供 InterstitialActivity 取出展示
 */
public class InterstitialViewRegistry {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile InterstitialViewRegistry instance;

    public static InterstitialViewRegistry getInstance() {
        if (instance == null) {
            synchronized (InterstitialViewRegistry.class) {
                if (instance == null) {
                    instance = new InterstitialViewRegistry();
                }
            }
        }
        return instance;
    }

    private final Map<String, InterstitialAdView> views = new HashMap<>();

    private InterstitialViewRegistry() {
    }

    public synchronized void register(String identifier, InterstitialAdView view) {
        // Empty identifiers are ignored, and registering an identifier again replaces the earlier
        // view.
        if (!TextUtils.isEmpty(identifier)) {
            views.put(identifier, view);
        }
    }

    public synchronized InterstitialAdView find(String identifier) {
        // The view is removed on lookup, so each view is handed out once and a second find returns
        // null.
        return TextUtils.isEmpty(identifier) ? null : views.remove(identifier);
    }
}
