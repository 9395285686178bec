/*
 * An Android FrameLayout that exposes banner ad operations by forwarding each call to a
 * BannerAdCore. The core is created in the constructor and is given this view. The view holds no
 * other state, so every setter, loadAd, isReady, scene and destroy call reaches that one core
 * instance. The Unity-prefixed methods form a separate path for positioning, loading, showing and
 * hiding. The deprecated overloads map onto current core calls and drop any arguments they do not
 * need.
 */
package com.welsalin.ads.core.api.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.BannerAdCore;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class BannerAdView extends FrameLayout implements AdManager {
    private BannerAdCore core;

    /**
     * All three constructors chain to the three-argument one. Whichever constructor runs,
     * including the two-argument one that layout inflation uses, the core is created exactly once.
     */
    public BannerAdView(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The core receives both the context and this view. The field is never reassigned, so
        // later calls always reach this instance.
        core = new BannerAdCore(context, this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The superclass handler runs first, then the core receives the same visibility value.
        core.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        // Stored only in the core, which getAdUnitId and getAdUnit read back.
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

    public void setAdSize(@NonNull BannerAdSize adSize) {
        // The standard banner size and the express size below are kept through separate core
        // setters.
        core.setBannerAdSize(adSize);
    }

    @Nullable
    public BannerAdSize getAdSize() {
        return core.getBannerAdSize();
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

    /**
     * 获取广告事件监听器
     */
    public AdListener getADListener() {
        // The core returns its stored listener as a more general type. The cast succeeds only when
        // that listener is a new-API AdListener, such as one passed to setADListener.
        return (AdListener) core.getAdListener();
    }

    public void setUnityADListener(BaseAdListener baseAdListener) {
        // Passes a base listener type into the same core setter name that setADListener uses.
        core.setAdListener(baseAdListener);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs){
        core.setNetworkConfigs(networkConfigs);
    }

    @Nullable
    public NetworkConfigs getNetworkConfigs() {
        return core.getNetworkConfigs();
    }

    /**
     * By internal ad adapter.
     */
    public void setInAdapter(boolean inAdapter) {
        core.setInAdapter(inAdapter);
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
        // The scene overload leaves the readiness check for that scene id to the core.
        return core.isReady(scene);
    }

    @Nullable
    public ILineItem getReadyLineItem() {
        return core.getReadyLineItem();
    }

    /**
     * Enter scene, enter default scene
     */
    public void enterAdScene() {
        core.enterAdScene();
    }

    /**
     * Enter scene
     *
     * @param adScene scene id
     */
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

    public void setPositionUnity(int positionVertical) {
        // Only a vertical position is passed, and the core's one-argument overload handles the
        // horizontal side.
        core.setUnityPosition(positionVertical);
    }

    public void setPositionUnity(int positionVertical, int positionHorizontal) {
        core.setUnityPosition(positionVertical, positionHorizontal);
    }

    public void loadAdUnity() {
        core.loadAdUnity();
    }

    public void showUnity() {
        core.showUnity();
    }

    public void hideUnity() {
        core.hideUnity();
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
        // The old-package listener type goes into the core's setAdListener overload, and
        // getAdListener reads it back through getOldAdListener.
        core.setAdListener(adListener);
    }

    /**
     * @deprecated Use {@link #getADListener()} instead.
     */
    @Deprecated
    public com.welsalin.ads.core.api.listener.AdListener getAdListener() {
        return core.getOldAdListener();
    }

    @Deprecated
    public void showUnity(int gravity) {
        core.showUnity(gravity);
    }

    @Deprecated
    public void showUnity(int gravity, int width) {
        core.showUnity(gravity, width);
    }

    /**
     * @deprecated Use {@link #showUnity(int)}
     * @see  #showUnity(int)
     */
    @Deprecated
    public void showUnity(int width, int... displayDurationSeconds) {
        // The first int goes to core.showUnity(int), the same call showUnity(int gravity) makes,
        // and the durations are dropped. Because Java prefers fixed-arity overloads, a call like
        // showUnity(5) picks showUnity(int gravity), not this one.
        core.showUnity(width);
    }

    /**
     * @deprecated Use {@link #showUnity(int, int)}
     * @see #showUnity(int, int)
     */
    @Deprecated
    public void showUnity(int gravity, int width, int... displayDurationSeconds) {
        // Forwards the same two ints that showUnity(int, int) does and ignores the durations. A
        // plain two-int call resolves to the fixed-arity overload, so this one is only picked when
        // three or more ints or an explicit array are passed.
        core.showUnity(gravity, width);
    }
}
