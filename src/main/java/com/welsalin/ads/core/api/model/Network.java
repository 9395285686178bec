/*
 * Lists the ad networks by the numeric ids the server sends, each with a display name; fromId maps
 * an id back to its constant by scanning every value.
 */
package com.welsalin.ads.core.api.model;

/**
 * The ad networks a line item can come from, with the network id the config server sends.
 */
public enum Network {
    /**
     * Id 0 is also what fromId returns for any id with no match.
     */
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
    MOPUB(13, "Mopub"),
    APPLOVIN_MAX(14, "ApplovinMax"),
    ADMOB(15, "Admob"),
    DFP(16, "Dfp"),
    IFLY(17, "Ifly"),
    YOUDAO(18, "Youdao"),
    VUNGLE(19, "Vungle"),
    TAPJOY(20, "Tapjoy"),
    OPPO(21, "Oppo"),
    /**
     * A name that starts with a digit cannot be a Java identifier, so this constant and _4399 take
     * a leading underscore.
     */
    _360(22, "360"),
    INMOBI(23, "Inmobi"),
    VIVO(24, "Vivo"),
    APPLOVIN(25, "Applovin"),
    APPNEXUS(26, "Appnexus"),
    OUPENG(27, "Oupeng"),
    TUIA(28, "Tuia"),
    PREBID(29, "Prebid"),
    FYBER(30, "Fyber"),
    UNITY(31, "Unity"),
    ALIGAMES(32, "Aligames"),
    CHARTBOOST(33, "Chartboost"),
    ADGENERATION(34, "Adgeneration"),
    ADCOLONY(35, "Adcolony"),
    IRON_SOURCE(36, "IronSource"),
    AMAZON(37, "Amazon"),
    DISPLAYIO(38, "Displayio"),
    FIVE(39, "Five"),
    FLURRY(40, "Flurry"),
    IMOBILE(41, "Imobile"),
    LINKAI(42, "Linkai"),
    DAP(43, "Dap"),
    ZHONGHUI_ADS(44, "ZhonghuiAds"),
    XIAOMI(45, "Xiaomi"),
    MAIO(46, "Maio"),
    NEND(47, "Nend"),
    JAD(48, "Jad"),
    QTT(49, "Qtt"),
    ALIBC(50, "Alibc"),
    YKY(51, "Yky"),
    MEISHU(52, "Meishu"),
    _4399(53, "4399"),
    TMS(54, "Tms"),
    TOPON(55, "Topon"),
    TRADPLUS(56, "Tradplus"),
    CRITEO(57, "Criteo"),
    SAN(58, "San"),
    MINT(59, "Mint");

    private final int networkId;
    private final String networkName;

    Network(int networkId, String networkName) {
        this.networkId = networkId;
        this.networkName = networkName;
    }

    /**
     * Ids run from 0 to 59 without gaps, in declaration order.
     */
    public int getNetworkId() {
        return networkId;
    }

    /**
     * The display name can differ from the constant name: APPLOVIN_MAX reads ApplovinMax.
     */
    public String getNetworkName() {
        return networkName;
    }

    /**
     * Searches all 60 constants in order; an unlisted id such as 99 returns UNKNOWN and never
     * null.
     */
    public static Network fromId(int networkId) {
        for (Network network : values()) {
            if (network.networkId == networkId) {
                return network;
            }
        }
        return UNKNOWN;
    }
}
