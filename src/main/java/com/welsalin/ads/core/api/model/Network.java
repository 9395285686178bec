package com.welsalin.ads.core.api.model;

/**
 * The ad networks a line item can come from, with the network id the config server sends.
 */
public enum Network {
    UNKNOWN(0, "Unknown"),
    SNEBULAM(1, "Snebulam"),
    MARKETPLACE(2, "Marketplace"),
    CREATIVE(3, "Creative"),
    GDT(4, "GDT"),
    TOUTIAO(5, "Toutiao"),
    PANGLE(6, "Pangle"),
    KUAISHOU(7, "KuaiShou"),
    MINTEGRAL(8, "Mintegral"),
    BAIDU(9, "Baidu"),
    SIGMOB(10, "Sigmob"),
    MOBRAIN(11, "Mobrain"),
    FACEBOOK(12, "Facebook"),
    MOPUB(13, "MoPub"),
    APPLOVIN_MAX(14, "AppLovinMax");

    private final int networkId;
    private final String networkName;

    Network(int networkId, String networkName) {
        this.networkId = networkId;
        this.networkName = networkName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public static Network fromId(int networkId) {
        for (Network network : values()) {
            if (network.networkId == networkId) {
                return network;
            }
        }
        return UNKNOWN;
    }
}
