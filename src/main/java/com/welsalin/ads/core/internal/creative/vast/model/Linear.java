/*
 * Gson model of a Linear creative. The skipoffset attribute and the Duration text stay unparsed
 * strings, alongside its tracking events, click links and media files.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class Linear {
    /**
     * The @ prefix is how the parser names XML attributes in its JSON tree.
     */
    @SerializedName("@skipoffset")
    private String skipoffset;
    @SerializedName("Duration")
    private String Duration;
    @SerializedName("TrackingEvents")
    private TrackingEvents TrackingEvents;
    @SerializedName("VideoClicks")
    private VideoClicks VideoClicks;
    @SerializedName("MediaFiles")
    private MediaFiles MediaFiles;

    public String getSkipoffset() {
        return skipoffset;
    }

    public String getDuration() {
        return Duration;
    }

    public TrackingEvents getTrackingEvents() {
        return TrackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return VideoClicks;
    }

    public MediaFiles getMediaFiles() {
        return MediaFiles;
    }
}
