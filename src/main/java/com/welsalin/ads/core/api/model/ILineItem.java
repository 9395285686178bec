package com.welsalin.ads.core.api.model;

import com.welsalin.ads.StringDecoder;

import java.util.Map;

/**
 * Ad line item. Contains one ad's network, ad unit id, priority, ecpm, mediation version.
 */
public interface ILineItem {

    String HEADER_BIDDING_KEY_PREFIX = StringDecoder.decode("");

    Network getNetwork();

    String getNetworkAdUnitId();

    float getEcpm();

    int getPriority();

    String getMediationVersion();

    String getNetworkSdkVersion();

    /**
     * @return The request time-out to complete the ad.
     */
    int getRequestTimeOut();

    /**
     * @return The header bidding time-out.
     */
    int getHeaderBiddingTimeOut();

    String getName();

    /**
     * Whether mediation can do header bidding.
     *
     * @return true is mediation can do header bidding.
     */
    boolean isHeaderBidding();

    Map<String, String> getServerExtras();

    /**
     * 设置额外数据
     *
     * @param sdkLineItemId
     */
    void setExtraData(String sdkLineItemId);

    /**
     * 获取额外数据
     */
    String getExtraData();

    void enableEventTrack(boolean force);

    /**
     *
     * @description: 用于设置或获取备用数据
     */
    void setSecondaryLineItem(SecondaryLineItem secondaryLineItem);
    SecondaryLineItem getSecondaryLineItem();

    void updateEcpm(float eCPM);

    String getRWVVID();

    String getTId();

    String getId();

    int getBannerRefreshInterval();

    BannerAdSize getBannerAdSize();

    IAdUnit getAdUnit();

    AdType getAdType();
}
