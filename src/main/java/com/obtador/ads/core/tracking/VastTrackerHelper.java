/*
 * Sends tracker URLs through HttpUtils2. From the failure callback it hands URLs that hit a server
 * error or code -1 to TrackerCache, to be stored as files.
 */
package com.obtador.ads.core.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.NathAds;
import com.obtador.ads.http.HttpUtils2;
import com.obtador.ads.utils.Logger2;

import java.util.List;

/**
 * VAST Tracker 辅助类
 */
public final class VastTrackerHelper {

    private static void sendTrack(final Context context, final String trackUrl) {
        if (TextUtils.isEmpty(trackUrl)) {
            return;
        }
        Logger2.log("VastTrackerHelper", "the url is " + trackUrl);
        HttpUtils2.request(trackUrl, null, new HttpUtils2.HttpCallback() {
            @Override
            public final void onSuccess(String response) {
                Logger2.log("VastTrackerHelper", "send track url ok");
            }

            @Override
            public final void onFail(int errCode) {
                Logger2.log("VastTrackerHelper", "the error code is " + errCode);
                // Only codes of 500 and above, or -1, are cached: a 503 is stored, while a 404 is
                // only logged. Without a context, the NathAds context is used.
                if (errCode >= 500 || errCode == -1) {
                    if (context != null) {
                        TrackerCache.getInstance(context).saveTrack(trackUrl);
                    } else {
                        TrackerCache.getInstance(NathAds.getContext()).saveTrack(trackUrl);
                    }
                }
            }
        });
    }

    /**
     * 批量发送 tracker URL
     */
    public static void sendTracks(Context context, List<String> trackers) {
        // A null list sends nothing, and empty entries are skipped before sendTrack.
        if (trackers == null) {
            return;
        }
        for (String url : trackers) {
            if (!TextUtils.isEmpty(url)) {
                sendTrack(context, url);
            }
        }
    }
}
