/*
 * Gson model of an InLine element: its Impression texts as a string list, with a lone Impression
 * wrapped into a one-item list, and its Creatives.
 */
package com.welsalin.ads.core.internal.creative.vast.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InLine {
    @SerializedName("Impression")
    private List<String> Impression;
    @SerializedName("Creatives")
    private Creatives Creatives;

    public List<String> getImpression() {
        return Impression;
    }

    public Creatives getCreatives() {
        return Creatives;
    }
}
