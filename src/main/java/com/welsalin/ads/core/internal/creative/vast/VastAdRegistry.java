/*
 * Process-wide singleton mapping ad ids to VastAdData; register fills it and VastActivity reads it
 * through find.
 */
package com.welsalin.ads.core.internal.creative.vast;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VastAdRegistry {

    private static volatile VastAdRegistry instance;

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static VastAdRegistry getInstance() {
        if (instance == null) {
            synchronized (VastAdRegistry.class) {
                if (instance == null) {
                    instance = new VastAdRegistry();
                }
            }
        }
        return instance;
    }

    // keyed by the hash code of the ad id
    private Map<Integer, VastAdData> ads = new HashMap<>();

    private VastAdRegistry() {
    }

    /**
     * Null or empty ids are ignored; registering the same id again replaces the earlier data.
     */
    public void register(String adId, VastAdData adData) {
        if (!TextUtils.isEmpty(adId)) {
            ads.put(adId.hashCode(), adData);
        }
    }

    /**
     * Returns null for a null or empty id, or for an id never registered.
     */
    public VastAdData find(String id) {
        if (!TextUtils.isEmpty(id)) {
            return ads.get(id.hashCode());
        }
        return null;
    }

}
