package com.welsalin.ads.mediation.gromore_fetcher;

/**
 * What a fetcher read from the network ad that Mobrain served: its interaction type (the id of an
 * AdContentInfo.InteractionType) and, when the network ad exposes one, its click URL (null otherwise).
 */
public class BaseAdInfo {
    private final int interactionType;
    private final String clickUrl;

    public BaseAdInfo(int interactionType, String clickUrl) {
        this.interactionType = interactionType;
        this.clickUrl = clickUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
