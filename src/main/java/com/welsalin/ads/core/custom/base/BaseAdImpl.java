/*
 * Holds the state shared by the ad-format base classes in this package: the line item and
 * listeners given to the constructors, plus the network configs, ad config and secondary line item
 * injected later through setters. Subclasses read this state through protected getters. The
 * header-bidding and readiness hooks do nothing by default, and both readiness checks return true,
 * so a subclass overrides only what its network supports.
 */
package com.welsalin.ads.core.custom.base;

import android.content.Context;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * Package-private, so only classes in this package, such as the public format base classes, can
 * extend it directly.
 */
abstract class BaseAdImpl {
    protected String TAG = getClass().getSimpleName();
    /**
     * Package-private so subclasses such as BaseBanner can read the banner size and network;
     * assigned in both constructors.
     */
    ILineItem lineItem;

    private NetworkConfigs networkConfigs;
    private AdConfig adConfig;
    private AdListener adListener;
    private SecondaryLineItem secondaryLineItem;
    private HeaderBiddingListener headerBiddingListener;

    /**
     * This form leaves headerBiddingListener null, so getHeaderBiddingListener returns null for
     * instances built this way.
     */
    BaseAdImpl(Context context, ILineItem lineItem, AdListener adListener) {
        this.lineItem = lineItem;
        this.adListener = adListener;
    }

    BaseAdImpl(Context context, ILineItem lineItem, AdListener adListener,
               HeaderBiddingListener headerBiddingListener) {
        this.lineItem = lineItem;
        this.adListener = adListener;
        this.headerBiddingListener = headerBiddingListener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    /**
     * Returns null when setNetworkConfigs was never called or was given null; otherwise the stored
     * NetworkConfigs does the typed lookup.
     */
    protected <C> C getNetworkConfig(Class<C> configClz) {
        return networkConfigs == null
                ? null
                : networkConfigs.getNetworkConfig(configClz);
    }

    /**
     * With no instance configs set, it asks the static global lookup instead of returning null;
     * otherwise the stored configs decide how to fall back.
     */
    protected <C> C getNetworkConfigOrGlobal(Class<C> configClz) {
        return networkConfigs == null
                ? NetworkConfigs.getGlobalNetworkConfig(configClz)
                : networkConfigs.getNetworkConfigOrGlobal(configClz);
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return headerBiddingListener;
    }


    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    protected AdConfig getAdConfig() {
        return adConfig;
    }

    protected AdListener getAdListener() {
        return adListener;
    }

    public void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.secondaryLineItem = secondaryLineItem;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return secondaryLineItem;
    }

    /**
     * The defaults from here down return null or true, or do nothing, until a subclass overrides
     * them.
     */
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    public Object getNetworkAd() {
        return null;
    }

    //----------------------------------
    // Header Bidding Related
    //----------------------------------

    public void headerBidding() {
    }

    public void headerBidding(int adCount) {
    }

    public boolean isHeaderBiddingReady() {
        return true;
    }

    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {

    }

    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {

    }

    public boolean isReady() {
        return true;
    }
}
