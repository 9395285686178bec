/*
 * Abstract contract for one network ad held by the mediation layer, grouped into line item info,
 * event wiring, loading, header bidding and show readiness. Each member is abstract, so a concrete
 * subclass supplies all of them, including compareTo from Comparable, which decides how wrappers
 * are ordered. getStatus exposes the AdStatus that holds the ad's state and timing. The load and
 * header-bidding members pair a can-check with an action, and readiness checks report whether an
 * ad can be shown.
 */
package com.welsalin.ads.core.internal.base;

import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;

public abstract class BaseAdWrapper implements Comparable<BaseAdWrapper> {

    public abstract Object getNetworkAd();

    /////////////////////////////////
    /// LineItem Info
    /////////////////////////////////
    public abstract ILineItem getLineItem();

    /**
     * Returns a plain boolean flag whose meaning is left entirely to the implementing subclass.
     */
    public abstract boolean getIsWelsaLinM();

    public abstract String getMediationVersion();

    public abstract SecondaryLineItem getSecondaryLineItem();

    public abstract String getNetworkSdkVersion();

    /////////////////////////////////
    /// Event
    /////////////////////////////////
    public abstract void setAdListener(AdEventListener mAdEventListener);

    public abstract void setHeaderBiddingListener(HeaderBiddingListener2 headerBiddingListener);

    public abstract String getAdUnitRequestId();

    /**
     * Returns the AdStatus recording this ad's state, cooldowns and timestamps.
     */
    public abstract AdStatus getStatus();

    public abstract String getSceneId();

    public abstract String getLineItemRequestId();

    /////////////////////////////////
    /// LoadAd
    /////////////////////////////////
    public abstract void innerDestroy();

    /**
     * Check to make before innerLoadAd, which returns its own boolean result.
     */
    public abstract boolean innerCanLoad();

    public abstract boolean innerLoadAd();

    /////////////////////////////////
    /// HB
    /////////////////////////////////
    public abstract boolean innerCanHeaderBidding();

    public abstract boolean innerHeaderBidding();

    /**
     * Win and loss notices are passed in as BidWinNotice and BidLossNotice objects; what each does
     * is left to the subclass.
     */
    public abstract void innerNotifyHeaderBiddingWin(BidWinNotice bidWinNotice);

    public abstract void innerNotifyHeaderBiddingLoss(BidLossNotice bidLossNotice);

    public abstract boolean innerIsHeaderBiddingReady();

    /////////////////////////////////
    /// SHOW
    /////////////////////////////////
    public abstract boolean innerIsReady();

}
