/*
 * Registers with the ad tracker once, through init, and logs the creative of every ad the tracker
 * reports as shown. A network ad that is a List is read as a list of ads, and anything else,
 * including no content info, is read as one ad.
 */
package com.zalmelia.probe;

import android.content.Context;

import com.welsalin.ads.core.api.tracker.SimpleTrackerListener;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.zalmelia.probe.adresolve.AdLoader;
import com.zalmelia.probe.model.AdData2;

import java.util.List;

/**
 * Listens to the ad tracker and reads the creative of each shown ad (a list for a feed list).
 */
public class ProbeManager {

    private static final String TAG = "ProbeManager";
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ProbeManager INSTANCE = new ProbeManager();

    private Context context;
    private boolean inited;

    private final SimpleTrackerListener trackerListener = new SimpleTrackerListener() {
        @Override
        public void onAdShown(TrackerInfo trackerInfo) {
            probe(trackerInfo);
        }
    };

    public static ProbeManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasInited() {
        return inited;
    }

    public synchronized void init(Context context) {
        // Repeated calls do nothing, so the listener is registered only once.
        if (inited) {
            return;
        }
        // The application context is kept so that the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        WelsaLinAdsTracker.getInstance().registerListener(trackerListener);
        inited = true;
    }

    private void probe(TrackerInfo trackerInfo) {
        try {
            AdLoader loader = new AdLoader(context, trackerInfo);
            Object networkAd = trackerInfo.getAdContentInfo() == null ? null : trackerInfo.getAdContentInfo().getNetworkAd();
            if (networkAd instanceof List) {
                List<AdData2> list = loader.loadAdList();
                LogUtil.d(TAG, "shown ads: " + list);
            } else {
                AdData2 adData = loader.loadAd();
                LogUtil.d(TAG, "shown ad: " + adData);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
