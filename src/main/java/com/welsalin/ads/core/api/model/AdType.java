package com.welsalin.ads.core.api.model;

/**
 * The ad formats an ad unit serves, with the type id the config server sends.
 */
public enum AdType {
    Unknown(0, "Unknown"),
    Banner(1, "Banner"),
    Interstitial(2, "Interstitial"),
    Native(3, "Native"),
    RewardedVideo(4, "RewardedVideo"),
    FeedList(5, "FeedList"),
    Splash(6, "Splash"),
    MixView(7, "MixView"),
    MixFullScreen(8, "MixFullScreen");

    private final int type;
    private final String name;

    AdType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether this format can show banner-sized creatives (and so has a banner size).
     */
    public boolean canIncludeBanner() {
        return this == Banner || this == MixView || this == MixFullScreen;
    }

    public static AdType from(int type) {
        for (AdType adType : values()) {
            if (adType.type == type) {
                return adType;
            }
        }
        return Unknown;
    }
}
