package com.zalmelia.probe.model;

/**
 * The creative of a shown ad as the probe reads it out of the network's ad object. A value the
 * network object does not expose stays null.
 */
public class AdData2 {

    public int networkId;
    public int adType;
    public String adUnitId;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public String videoUrl;
    public String landingUrl;
    public String appName;
    public String packageName;

    @Override
    public String toString() {
        return "AdData2{networkId=" + networkId + ", adType=" + adType + ", adUnitId=" + adUnitId
                + ", title=" + title + ", desc=" + desc + ", iconUrl=" + iconUrl + ", imageUrl=" + imageUrl
                + ", videoUrl=" + videoUrl + ", landingUrl=" + landingUrl + ", appName=" + appName
                + ", packageName=" + packageName + "}";
    }
}
