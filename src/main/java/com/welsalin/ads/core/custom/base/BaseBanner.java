/*
 * Base for banner adapters. On construction it keeps the application context and measures the
 * display width, then getWidth and getHeight turn the line item's banner size and network into
 * pixel dimensions. Subclasses implement loadAd, getAdView and destroy. Every other override here
 * only calls its inherited version unchanged.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.BannerData;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

public abstract class BaseBanner extends BaseAdImpl {
    /**
     * Application context taken from the constructor argument; every dp-to-pixel conversion below
     * uses it.
     */
    private Context appContext;
    /**
     * Despite the name, this holds the display width in pixels, for example 1080 on a screen 1080
     * pixels wide. It is read once in initScreenSize and is not updated afterwards.
     */
    protected int SIZE_MATCH_PARENT;

    protected BaseBanner(Context context, ILineItem lineItem,
                         AdListener adListener) {
        super(context, lineItem, adListener);
        initScreenSize(context);
    }

    protected BaseBanner(Context context, ILineItem lineItem,
                         AdListener adListener,
                         HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        initScreenSize(context);
    }

    /**
     * Called from both constructors, so the context passed in must be non-null before any sizing
     * can happen.
     */
    private void initScreenSize(Context context) {
        appContext = context.getApplicationContext();
        SIZE_MATCH_PARENT = appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public abstract void loadAd();

    public abstract View getAdView();

    public abstract void destroy();

    @Override
    protected AdListener getAdListener() {
        return super.getAdListener();
    }

    @Override
    protected HeaderBiddingListener getHeaderBiddingListener() {
        return super.getHeaderBiddingListener();
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return super.getLifecycleListener();
    }

    @Override
    protected NetworkConfigs getNetworkConfigs() {
        return super.getNetworkConfigs();
    }

    @Override
    protected <C> C getNetworkConfig(Class<C> configClz) {
        return super.getNetworkConfig(configClz);
    }

    @Override
    protected <C> C getNetworkConfigOrGlobal(Class<C> configClz) {
        return super.getNetworkConfigOrGlobal(configClz);
    }

    @Override
    protected AdConfig getAdConfig() {
        return super.getAdConfig();
    }

    @Override
    public void headerBidding() {
        super.headerBidding();
    }

    @Override
    public boolean isHeaderBiddingReady() {
        return super.isHeaderBiddingReady();
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        super.notifyHeaderBiddingWin(bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        super.notifyHeaderBiddingLoss(bidLossNotice);
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * Most sizes map to their nominal dp width, but some networks get the full display width
     * instead, and any size not listed also gets the display width. A null banner size throws
     * NullPointerException from the enum switch.
     */
    public int getWidth() {
        int width;
        switch (lineItem.getBannerAdSize()) {
            case BANNER_320_50:
                // For BANNER_320_50, the two networks tested here get the full display width; any
                // other network gets dp2px(320).
                width = lineItem.getNetwork() == Network.FACEBOOK || lineItem.getNetwork() == Network.GDT
                        ? SIZE_MATCH_PARENT
                        : ScreenUtil.dp2px(appContext, 320);
                break;
            case BANNER_320_100:
                // Only one network is tested here, so the networks that get full width differ
                // between the 320x50 and 320x100 cases.
                width = lineItem.getNetwork() == Network.FACEBOOK
                        ? SIZE_MATCH_PARENT
                        : ScreenUtil.dp2px(appContext, 320);
                break;
            case BANNER_300_250:
                width = lineItem.getNetwork() == Network.FACEBOOK
                        ? SIZE_MATCH_PARENT
                        : ScreenUtil.dp2px(appContext, 300);
                break;
            case BANNER_468_60:
                width = ScreenUtil.dp2px(appContext, 468);
                break;
            case BANNER_728_90:
                width = ScreenUtil.dp2px(appContext, 728);
                break;
            default:
                width = SIZE_MATCH_PARENT;
        }
        return width;
    }

    /**
     * Height ignores the network except in BANNER_320_100. The switch has no default case, so any
     * size it does not list falls through to the 50dp return below.
     */
    public int getHeight() {
        switch (lineItem.getBannerAdSize()) {
            case BANNER_320_50:
                return ScreenUtil.dp2px(appContext, 50);
            case BANNER_320_100:
                // Example: a BANNER_320_100 item on the network tested here gets a height of
                // dp2px(90) and, from getWidth, the full display width. Any other network gets
                // dp2px(320) by dp2px(100).
                return lineItem.getNetwork() == Network.FACEBOOK
                        ? ScreenUtil.dp2px(appContext, 90)
                        : ScreenUtil.dp2px(appContext, 100);
            case BANNER_300_250:
                return ScreenUtil.dp2px(appContext, 250);
            case BANNER_468_60:
                return ScreenUtil.dp2px(appContext, 60);
            case BANNER_728_90:
                return ScreenUtil.dp2px(appContext, 90);
        }
        return ScreenUtil.dp2px(appContext, 50);
    }

    /**
     * Returns a new, empty BannerData on each call unless a subclass overrides it.
     */
    public BannerData getBannerData() {
        return new BannerData();
    }

    @Override
    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
