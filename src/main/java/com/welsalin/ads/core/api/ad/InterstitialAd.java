/*
 * A handle for a full-screen interstitial ad that owns one InterstitialAdManager and forwards
 * every call to it. The setup setters, loadAd and the readiness and scene queries go straight to
 * the manager. The show overloads pass an activity and an optional scene, filling whatever is
 * omitted with null. The deprecated listener accessors and the no-argument show still route to the
 * same manager.
 */
package com.welsalin.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.InterstitialAdManager;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class InterstitialAd implements AdManager {
    private InterstitialAdManager core;

    public InterstitialAd(@NonNull Context context) {
        // The manager is built once per handle and never replaced, so every setting and the ad it
        // loads belong to this instance.
        core = new InterstitialAdManager(context);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        core.setAdUnitId(adUnitId);
    }

    @Nullable
    public String getAdUnitId() {
        return core.getAdUnitId();
    }

    @Nullable
    public IAdUnit getAdUnit() {
        return core.getAdUnit();
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs){
        core.setNetworkConfigs(networkConfigs);
    }

    @Nullable
    public NetworkConfigs getNetworkConfigs() {
        return core.getNetworkConfigs();
    }

    public void setExpressAdSize(@NonNull AdSize adSize) {
        core.setExpressAdSize(adSize);
    }

    @Nullable
    public AdSize getExpressAdSize() {
        return core.getExpressAdSize();
    }

    @Override
    public void setMuted(boolean muted) {
        core.setMuted(muted);
    }

    public boolean isMuted() {
        return core.isMuted();
    }

    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        core.setLineItemFilter(lineItemFilter);
    }

    public LineItemFilter getLineItemFilter() {
        return core.getLineItemFilter();
    }

    /**
     * 设置广告事件监听器
     */
    public void setADListener(AdListener adListener) {
        core.setAdListener(adListener);
    }

    public AdListener getADListener() {
        // The cast succeeds only when the manager holds a new-API AdListener, such as one given to
        // setADListener.
        return (AdListener) core.getAdListener();
    }

    public void setUnityADListener(BaseAdListener baseAdListener) {
        core.setAdListener(baseAdListener);
    }

    @Deprecated
    public void setReuseAdapter(boolean reuseAdapter) {
        // Still forwarded to the manager even though it is deprecated.
        core.setReuseAdapter(reuseAdapter);
    }

    @Override
    public void loadAd() {
        core.loadAd();
    }

    @Override
    public boolean isLoading() {
        return core.isLoading();
    }

    @Override
    public boolean isReady() {
        return core.isReady();
    }

    public boolean isReady(String scene) {
        return core.isReady(scene);
    }

    public void show(@Nullable Activity activity) {
        // The scene is passed as null, and the activity may also be null.
        core.showAd(activity, null);
    }

    public void show(@Nullable Activity activity, String adScene) {
        // Passes the given scene with the activity, so the manager can tie the show to that scene
        // id.
        core.showAd(activity, adScene);
    }

    @Nullable
    public ILineItem getReadyLineItem() {
        return core.getReadyLineItem();
    }

    public void enterAdScene() {
        core.enterAdScene();
    }

    public void enterAdScene(String adScene) {
        core.enterAdScene(adScene);
    }

    @Nullable
    public BaseAdWrapper getRa() {
        return core.getReadyAdapter();
    }

    @Override
    @Nullable
    public List<BaseAdWrapper> getRaList() {
        return core.getRaList();
    }

    public void destroy() {
        core.destroy();
    }

    public void setIsWelsaLinM(boolean isWelsaLinM, IAdUnit adUnit) {
        core.setIsWelsaLinM(isWelsaLinM, adUnit);
    }

    /**
     * @deprecated Use {@link #setADListener(AdListener)} instead.
     */
    @Deprecated
    public void setAdListener(com.welsalin.ads.core.api.listener.AdListener adListener) {
        core.setAdListener(adListener);
    }

    /**
     * @deprecated Use {@link #getADListener()} instead.
     */
    @Deprecated
    public com.welsalin.ads.core.api.listener.AdListener getAdListener() {
        // Reads the listener back through the manager's separate getter for old-package listeners.
        return core.getOldAdListener();
    }

    /**
     * @deprecated Please use {@link #show(Activity)}.
     */
    @Deprecated
    public void show() {
        // Passes null for both the activity and the scene, which is the same call as show(null).
        core.showAd(null, null);
    }
}
