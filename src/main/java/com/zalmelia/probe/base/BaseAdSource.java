package com.zalmelia.probe.base;

import android.content.Context;

import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;

import java.util.List;

/**
 * Reads the creative of the ad a tracker event is about. The constructor only stores its
 * arguments: subclasses set up their resolver after it.
 */
public abstract class BaseAdSource {

    protected Context context;
    protected TrackerInfo traker;

    public BaseAdSource(Context context, TrackerInfo tracker) {
        this.context = context;
        this.traker = tracker;
    }

    public abstract AdData2 loadAd();

    public abstract List<AdData2> loadAdList();
}
