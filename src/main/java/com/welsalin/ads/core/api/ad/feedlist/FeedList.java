/*
 * Public feed-ad entry point that owns one FeedAdManager, built from the Context, and forwards
 * every call to it. Beyond the shared AdManager operations, it sets how many ads to request and
 * how native ads are laid out. Loaded results come back as a list of Feed wrappers. The newer
 * FeedAdListener and the deprecated listener type from the older listener package are stored
 * through separate delegate setters.
 */
package com.welsalin.ads.core.api.ad.feedlist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.FeedAdListener;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.FeedAdManager;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class FeedList implements AdManager {

    /**
     * Created in the constructor and never reassigned; all loading state, layouts and results are
     * reached through it.
     */
    private FeedAdManager delegate;

    public FeedList(Context context) {
        this.delegate = new FeedAdManager(context);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        this.delegate.setAdUnitId(adUnitId);
    }

    @Nullable
    public String getAdUnitId() {
        return this.delegate.getAdUnitId();
    }

    @Nullable
    public IAdUnit getAdUnit() {
        return this.delegate.getAdUnit();
    }

    public void setCount(int count) {
        // Forwarded unchanged to setAdCount; no range check is done here, so zero or negative
        // counts reach the delegate as given.
        this.delegate.setAdCount(count);
    }

    /**
     * The three setNativeAdLayout overloads reach three different delegate setters, chosen at
     * compile time by the argument's declared type; this one sets a single fixed layout.
     */
    public void setNativeAdLayout(NativeAdLayout layout) {
        this.delegate.setNativeAdLayout(layout);
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        // The policy variant goes to setLayoutPolicy rather than setNativeAdLayout.
        this.delegate.setLayoutPolicy(layoutPolicy);
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        // The multi-style variant goes to setMultiStyleLayout.
        this.delegate.setMultiStyleLayout(layout);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.delegate.setNetworkConfigs(networkConfigs);
    }

    @Nullable
    public NetworkConfigs getNetworkConfigs() {
        return this.delegate.getNetworkConfigs();
    }

    public void setExpressAdSize(@NonNull AdSize expressAdSize) {
        this.delegate.setExpressAdSize(expressAdSize);
    }

    @Nullable
    public AdSize getExpressAdSize() {
        return this.delegate.getExpressAdSize();
    }

    @Override
    public void setMuted(boolean muted) {
        this.delegate.setMuted(muted);
    }

    public boolean isMuted() {
        return this.delegate.isMuted();
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        this.delegate.setLineItemFilter(lineItemFilter);
    }

    public LineItemFilter getLineItemFilter() {
        return this.delegate.getLineItemFilter();
    }

    public void setADListener(FeedAdListener feedAdListener) {
        // Stored with setNewAdListener, apart from the deprecated setAdListener, which uses
        // setAdListener2; getADListener reads only this newer slot.
        this.delegate.setNewAdListener(feedAdListener);
    }

    public FeedAdListener getADListener() {
        return this.delegate.getNewAdListener();
    }

    @Override
    public void loadAd() {
        this.delegate.loadAd();
    }

    @Override
    public boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    public boolean isReady(String scene) {
        // Scene-specific readiness check, forwarded with the scene id unchanged.
        return this.delegate.isReady(scene);
    }

    @Nullable
    public ILineItem getReadyLineItem() {
        return this.delegate.getReadyLineItem();
    }

    public void enterAdScene() {
        this.delegate.enterAdScene();
    }

    public void enterAdScene(String scene) {
        this.delegate.enterAdScene(scene);
    }

    @Nullable
    public BaseAdWrapper getRa() {
        // Forwards to getReadyAdapter and may return null.
        return this.delegate.getReadyAdapter();
    }

    @Nullable
    @Override
    public List<BaseAdWrapper> getRaList() {
        return this.delegate.getRaList();
    }


    /**
     * 获取信息流feedList
     *
     * @return feed列表
     */
    public List<Feed> getFeedList() {
        // Elements use the raw Feed type; Feed.findFeed can locate a wrapper by its original data
        // object.
        return this.delegate.getFeedList();
    }

    public void destroy() {
        // Forwards teardown to the delegate; this wrapper holds no other state to release.
        this.delegate.destroy();
    }

    public void setIsWelsaLinM(boolean isWelsaLinM, IAdUnit welsalinM) {
        this.delegate.setIsWelsaLinM(isWelsaLinM, welsalinM);
    }

    @Deprecated
    public void setAdListener(com.welsalin.ads.core.api.listener.FeedAdListener feedAdListener) {
        // Deprecated path, stored through setAdListener2 and read back only by getAdListener, not
        // by getADListener.
        this.delegate.setAdListener2(feedAdListener);
    }

    @Deprecated
    public com.welsalin.ads.core.api.listener.FeedAdListener getAdListener() {
        return this.delegate.getAdListener2();
    }
}
