/*
 * Gson model of a MediaFile element, holding its text as value and its width and height
 * attributes.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class MediaFile {
    @SerializedName("#text")
    private String value;
    @SerializedName("@width")
    private Integer width;
    @SerializedName("@height")
    private Integer height;

    public String getValue() {
        return value;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    /**
     * Returns false when a size is missing, and a square file does not count as portrait.
     */
    public boolean isPortrait() {
        return width != null && height != null && height > width;
    }
}
