/*
 * Gson model of a VAST Ad element that exposes only its InLine child.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

public class Ad {
    @SerializedName("InLine")
    private InLine InLine;

    public InLine getInLine() {
        return InLine;
    }
}
