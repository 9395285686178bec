/*
 * Gson model of a Creative, where a lone Linear child still becomes a one-item list.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Creative {
    @SerializedName("Linear")
    private List<Linear> Linear;

    public List<Linear> getLinear() {
        return Linear;
    }
}
