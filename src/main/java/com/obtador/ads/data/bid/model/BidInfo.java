package com.obtador.ads.data.bid.model;

import java.io.Serializable;
import java.util.List;

/**
 * One bid from the DSP server (read from its JSON by field name); handed to WebViewActivity as the
 * "bid_info" extra.
 */
public class BidInfo implements Serializable {
    public String adId;
    public String creativeId;
    public String seat;
    public String templateId;
    public String redirectVersion;
    /** Bid price (eCPM), used for header bidding. */
    public float price;
    public String title;
    public String desc;
    public String callToAction;
    public String advertiser;
    public String imageUrl;
    public String iconUrl;
    public String videoUrl;
    public String rewardType;
    public int rewardAmount;
    /** Landing page, opened in WebViewActivity. */
    public String clickUrl;
    public List<String> impTrackers;
    public List<String> clickTrackers;
    /** 0: web page, 1: app. */
    public int clickType;
    public String appName;
    public String apkUrl;
    public AppInfo appInfo;
    public DeepLink deepLink;

    public static class AppInfo implements Serializable {
        public String packageName;
        public String name;
        public String store;
        public double rating;
        public double price;
    }

    public static class DeepLink implements Serializable {
        public String url;
        public List<String> startTrack;
        public List<String> successTrack;
        public List<String> failTrack;
    }
}
