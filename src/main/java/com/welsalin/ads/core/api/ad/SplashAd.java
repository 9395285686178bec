/*
 * Public splash-ad entry point that owns one SplashAdManager, built from the Context in the
 * constructor, and forwards every setter, query and action to it without logic of its own.
 * Configuration (unit id, container, sizes, bottom view or text, filter, listener), load and show
 * calls, readiness queries and destroy all reach that same delegate. Whatever call order the
 * delegate requires therefore applies here unchanged. The Unity methods and the deprecated
 * AdListener pair are further entry points into the same manager.
 */
package com.welsalin.ads.core.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.newapi.SplashAdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseSplashAdListener;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.SplashAdManager;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class SplashAd implements AdManager {

    /**
     * Created once in the constructor and never reassigned, so every call on this object works on
     * the same manager state.
     */
    private SplashAdManager delegate;

    public SplashAd(Context context) {
        this.delegate = new SplashAdManager(context);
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

    public void setContainer(ViewGroup splashContainer) {
        this.delegate.setContainer(splashContainer);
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

    public void setBottomView(View bottomView) {
        this.delegate.setBottomView(bottomView);
    }

    /**
     * 设置底部文案
     */
    public void setBottomText(String title, String desc) {
        // Both strings go to the delegate's setTitleAndDesc in a single call, so title and
        // description are always set together.
        this.delegate.setTitleAndDesc(title, desc);
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        this.delegate.setLineItemFilter(lineItemFilter);
    }

    public LineItemFilter getLineItemFilter() {
        return this.delegate.getLineItemFilter();
    }
    public void setADListener(SplashAdListener splashAdListener) {
        this.delegate.setAdListener(splashAdListener);
    }

    public SplashAdListener getADListener() {
        // The cast throws ClassCastException whenever the delegate returns a listener that is not
        // a SplashAdListener.
        return (SplashAdListener) this.delegate.getAdListener();
    }

    /**
     * Uses the same delegate method name as setADListener; which overload runs is fixed at compile
     * time by the declared type BaseSplashAdListener.
     */
    public void setUnityADListener(BaseSplashAdListener baseSplashAdListener) {
        this.delegate.setAdListener(baseSplashAdListener);
    }

    public void setSceneId(String sceneId) {
        this.delegate.setSceneId(sceneId);
    }

    @Override
    public void loadAd() {
        this.delegate.loadAd();
    }

    public void loadAdOnly() {
        // Forwards to the delegate's loadAdAndShow, not to loadAd, so the two public load methods
        // take different paths inside SplashAdManager.
        this.delegate.loadAdAndShow();
    }

    public void showAd() {
        this.delegate.showAd();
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

    /**
     * Forwards to getReadyAdapter and may return null.
     */
    @Nullable
    public BaseAdWrapper getRa() {
        return this.delegate.getReadyAdapter();
    }

    @Nullable
    @Override
    public List<BaseAdWrapper> getRaList() {
        return this.delegate.getRaList();
    }

    /**
     * Unity 专属api
     */
    public void showUnity(int position) {
        // Passes a null scene id to showUnitySplash; the position is forwarded unchanged.
        this.delegate.showUnitySplash(null,position);
    }

    public void showUnity(String sceneId,int position) {
        this.delegate.showUnitySplash(sceneId, position);
    }

    public void setUnityBottomView(String logoName) {
        this.delegate.setUnityBottomView(logoName);
    }

    public void destroy() {
        this.delegate.destroy();
    }

    public void setIsWelsaLinM(boolean isWelsaLinM, IAdUnit welsalinM) {
        this.delegate.setIsWelsaLinM(isWelsaLinM, welsalinM);
    }

    /**
     * Older listener API: its getter reads back through getOldAdListener, while getADListener
     * reads getAdListener.
     */
    @Deprecated
    public void setAdListener(AdListener adListener) {
        this.delegate.setAdListener(adListener);
    }

    @Deprecated
    public AdListener getAdListener() {
        return this.delegate.getOldAdListener();
    }
}
