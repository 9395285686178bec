/*
 * Gson model of one ClickTracking element, where value holds the element's trimmed text.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class ClickTracking {
    @SerializedName("#text")
    private String value;

    public String getValue() {
        return value;
    }
}
