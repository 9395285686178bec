/*
 * Public entry point for loading and showing a native ad. Every method forwards to one
 * NativeAdCore made in the constructor, and NativeAd keeps no state of its own beyond that
 * reference. Layouts, network configs, express size, mute state, a line item filter and listeners
 * are handed to the core. Load status, ready checks, ad views and ready adapters are read back
 * from it. Two listener types are accepted, the AdListener in the newapi package and the older one
 * in the listener package, each with its own setter and getter.
 */
package com.welsalin.ads.core.api.ad.nativead;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.NativeAdCore;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

@Deprecated
public class NativeAd implements AdManager {

    /**
     * Assigned once in the constructor and never reassigned here, so every method below can call
     * it without a null check.
     */
    private NativeAdCore adCore;

    public NativeAd(Context context) {
        adCore = new NativeAdCore(context);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        adCore.setAdUnitId(adUnitId);
    }

    public @Nullable String getAdUnitId() {
        return adCore.getAdUnitId();
    }

    public @Nullable IAdUnit getAdUnit() {
        return adCore.getAdUnit();
    }

    /**
     * The three setNativeAdLayout overloads pick the core setter by argument type: a fixed layout,
     * a policy that chooses a layout per line item, or a multi-style layout keyed by feed type.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        adCore.setNativeAdLayout(nativeAdLayout);
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        adCore.setLayoutPolicy(policy);
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleLayout) {
        adCore.setMultiStyleLayout(multiStyleLayout);
    }

    @Override
    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        adCore.setNetworkConfigs(networkConfigs);
    }

    public @Nullable NetworkConfigs getNetworkConfigs() {
        return adCore.getNetworkConfigs();
    }

    public void setExpressAdSize(@NonNull AdSize adSize) {
        adCore.setExpressAdSize(adSize);
    }

    public @Nullable AdSize getExpressAdSize() {
        return adCore.getExpressAdSize();
    }

    @Override
    public void setMuted(boolean muted) {
        adCore.setMuted(muted);
    }

    public boolean isMuted() {
        return adCore.isMuted();
    }

    @Override
    public void setLineItemFilter(LineItemFilter filter) {
        adCore.setLineItemFilter(filter);
    }

    public LineItemFilter getLineItemFilter() {
        return adCore.getLineItemFilter();
    }

    /**
     * Pairs with getADListener; the older listener set through setAdListener is read back with
     * getAdListener instead.
     */
    public void setADListener(AdListener adListener) {
        adCore.setAdListener(adListener);
    }

    public AdListener getADListener() {
        return (AdListener) adCore.getAdListener();
    }

    @Override
    public void loadAd() {
        adCore.loadAd();
    }

    @Override
    public boolean isLoading() {
        return adCore.isLoading();
    }

    @Override
    public boolean isReady() {
        return adCore.isReady();
    }

    /**
     * Placement form of isReady; the placement string goes to the core unchanged.
     */
    public boolean isReady(String placement) {
        return adCore.isReady(placement);
    }

    /**
     * The four getAdView overloads differ only in whether a Context and a layout are supplied. The
     * layout-only form goes to getAdViewWithLayout and the others to the core's getAdView, and any
     * of them may return null.
     */
    public @Nullable View getAdView() {
        return adCore.getAdView();
    }

    public @Nullable View getAdView(Context activity) {
        return adCore.getAdView(activity);
    }

    public @Nullable View getAdView(NativeAdLayout layout) {
        return adCore.getAdViewWithLayout(layout);
    }

    public @Nullable View getAdView(Context context, NativeAdLayout layout) {
        return adCore.getAdView(context, layout);
    }

    public @Nullable ILineItem getReadyLineItem() {
        return adCore.getReadyLineItem();
    }

    public void enterAdScene() {
        adCore.enterAdScene();
    }

    public void enterAdScene(String placement) {
        adCore.enterAdScene(placement);
    }

    /**
     * Single ready adapter from the core; getRaList below returns the list form.
     */
    public @Nullable BaseAdWrapper getRa() {
        return adCore.getReadyAdapter();
    }

    @Override
    public @Nullable List<BaseAdWrapper> getRaList() {
        return adCore.getRaList();
    }

    public void destroy() {
        adCore.destroy();
    }

    public void setIsWelsaLinM(boolean  isWelsaLinM, IAdUnit ad) {
        adCore.setIsWelsaLinM(isWelsaLinM, ad);
    }

    /**
     * Older listener type, stored apart from the one set by setADListener; getAdListener reads it
     * back through getOldAdListener.
     */
    @Deprecated
    public void setAdListener(com.welsalin.ads.core.api.listener.AdListener adListener) {
        adCore.setAdListener(adListener);
    }

    public com.welsalin.ads.core.api.listener.AdListener getAdListener() {
        return adCore.getOldAdListener();
    }
}
