/*
 * Process-wide singleton that routes video ad events to the RewardedVideoAdListener registered
 * under each ad id. VastActivity calls the notify methods, and each one does nothing when no
 * listener is registered for that id.
 */
package com.welsalin.ads.core.internal.creative.vast;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class VastEventDispatcher {

    private static volatile VastEventDispatcher instance;

    /**
     * Created lazily on the first call, under the class lock.
     */
    public static VastEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (VastEventDispatcher.class) {
                if (instance == null) {
                    instance = new VastEventDispatcher();
                }
            }
        }
        return instance;
    }

    private Map<String, RewardedVideoAdListener> listeners = new HashMap<>();

    private VastEventDispatcher() {
    }

    /**
     * A second registration under the same id replaces the earlier listener; unregister stops all
     * later notifications for that id.
     */
    public void register(String adId, RewardedVideoAdListener listener) {
        listeners.put(adId, listener);
    }

    public void unregister(String adId) {
        listeners.remove(adId);
    }

    public void notifyAdShown(String adId) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void notifyAdClicked(String adId) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * VastActivity calls this at most once per activity, through its notifyClosed guard.
     */
    public void notifyAdClosed(String adId) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void notifyVideoStarted(String adId) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    public void notifyVideoCompleted(String adId) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    /**
     * VastActivity passes a null item when the video completes.
     */
    public void notifyRewarded(String adId, RewardedVideoAd.RewardItem item) {
        RewardedVideoAdListener listener = listeners.get(adId);
        if (listener != null) {
            listener.onRewarded(item);
        }
    }

}
