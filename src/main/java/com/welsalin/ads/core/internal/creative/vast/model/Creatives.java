/*
 * Gson model of the Creatives element, where a single Creative child is read into a one-item list.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Creatives {
    @SerializedName("Creative")
    private List<Creative> Creative;

    public List<Creative> getCreative() {
        return Creative;
    }
}
