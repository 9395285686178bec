/*
 * Gson model of VideoClicks: the ClickThrough text, read from #text when that element has
 * attributes, and the list of ClickTracking entries.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoClicks {
    @SerializedName("ClickThrough")
    private String ClickThrough;
    @SerializedName("ClickTracking")
    private List<ClickTracking> ClickTracking;

    public String getClickThrough() {
        return ClickThrough;
    }

    public List<ClickTracking> getClickTracking() {
        return ClickTracking;
    }
}
