/*
 * Flattens a parsed VAST document into the values VastActivity uses: impression URLs, video clicks
 * and one chosen media file. from walks the first Ad and its InLine, then the first Creative and
 * its first Linear, so it expects each of those lists to be non-empty and throws otherwise. The
 * media file is picked by getBestMediaFile for the given context.
 */
package com.welsalin.ads.core.internal.creative.vast;

import android.content.Context;

import com.welsalin.ads.core.internal.creative.vast.model.Ad;
import com.welsalin.ads.core.internal.creative.vast.model.ClickTracking;
import com.welsalin.ads.core.internal.creative.vast.model.Creative;
import com.welsalin.ads.core.internal.creative.vast.model.InLine;
import com.welsalin.ads.core.internal.creative.vast.model.Linear;
import com.welsalin.ads.core.internal.creative.vast.model.MediaFile;
import com.welsalin.ads.core.internal.creative.vast.model.TrackingEvents;
import com.welsalin.ads.core.internal.creative.vast.model.VAST;
import com.welsalin.ads.core.internal.creative.vast.model.VideoClicks;

import java.util.ArrayList;
import java.util.List;

public class VastAdData {

    private List<String> impressions;
    private String skipOffset;
    private String duration;
    private TrackingEvents trackingEvents;
    private VideoClicks videoClicks;
    private MediaFile mediaFile;

    /**
     * Private, so instances come only from from().
     */
    private VastAdData() {
    }

    public static VastAdData from(Context context, VAST vast) {
        VastAdData data = new VastAdData();

        Ad ad = vast.getAd().get(0);
        InLine inLine = ad.getInLine();

        data.impressions = inLine.getImpression();

        Creative creative = inLine.getCreatives().getCreative().get(0);
        Linear linear = creative.getLinear().get(0);

        data.skipOffset = linear.getSkipoffset();
        data.duration = linear.getDuration();
        data.trackingEvents = linear.getTrackingEvents();
        data.videoClicks = linear.getVideoClicks();

        data.mediaFile = linear.getMediaFiles().getBestMediaFile(context);

        return data;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    /**
     * Builds a new list on each call and never returns null: it is empty when there are no
     * VideoClicks or tracking entries, and null entries are skipped.
     */
    public List<String> getClickTrackingUrls() {
        List<String> urls = new ArrayList<>();

        if (videoClicks != null) {
            List<ClickTracking> clickTrackings = videoClicks.getClickTracking();

            if (clickTrackings != null && !clickTrackings.isEmpty()) {
                for (ClickTracking clickTracking : clickTrackings) {
                    if (clickTracking != null) {
                        urls.add(clickTracking.getValue());
                    }
                }
            }
        }

        return urls;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

}
