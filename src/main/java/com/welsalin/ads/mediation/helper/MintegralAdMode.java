/*
 * Named int constants for the values the Mintegral mode readers return. In each group, 0 is the
 * value that a missing or blank extras entry resolves to.
 */
package com.welsalin.ads.mediation.helper;

public class MintegralAdMode {

    public static class FeedListMode {
        // 自定义渲染
        public static final int CUSTOM_RENDERING = 0;
        // 自动渲染
        public static final int AUTO_RENDERING = 1;
    }

    public static class RewardedVideoMode {
        // 普通激励广告
        public static final int NORMAL = 0;
        // 互动激励
        public static final int INTERACTIVE_ADS = 1;
    }

    public static class InterstitialMode {
        // 普通图文插屏
        public static final int IMAGE = 0;
        // 普通视频插屏
        public static final int VIDEO = 1;
        // 新插屏广告
        public static final int NEW_INTERSTITIAL = 2;
    }

}
