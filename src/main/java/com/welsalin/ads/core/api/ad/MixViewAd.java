/*
 * A handle for an ad delivered as a View, backed by a MixViewAdCore created in the constructor.
 * Its configuration covers both a banner size and native layouts. The eight getAdView overloads
 * each fill the context, scene and layout arguments they lack with null, then call one core
 * method. The Unity methods form a second path: width, height, layout and position setters feed
 * the core, and then load, show and hide act on it. Listener, filter and readiness calls are
 * forwarded as in the other ad handles.
 */
package com.welsalin.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.adcore.MixViewAdCore;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class MixViewAd implements AdManager {
    private MixViewAdCore core;

    public MixViewAd(@NonNull Context context) {
        // The core is created once per handle, so every setter and getter here works on the same
        // state.
        core = new MixViewAdCore(context);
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

    public void setBannerAdSize(@NonNull BannerAdSize adSize) {
        core.setBannerAdSize(adSize);
    }

    @Nullable
    public BannerAdSize getBannerAdSize() {
        return core.getBannerAdSize();
    }

    /**
     * Java picks among these three overloads by the argument's declared type, and each one stores
     * into a different core setter: setNativeAdLayout, setLayoutPolicy or setMultiStyleLayout.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        core.setNativeAdLayout(nativeAdLayout);
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        core.setLayoutPolicy(layoutPolicy);
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout) {
        core.setMultiStyleLayout(multiStyleNativeAdLayout);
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
        // The cast succeeds only when the core holds a new-API AdListener, such as one given to
        // setADListener.
        return (AdListener) core.getAdListener();
    }

    public void setUnityADListener(BaseAdListener baseAdListener) {
        core.setAdListener(baseAdListener);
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

    public View getAdView() {
        // Passes null for the context, scene and layout, so the core decides all three.
        return core.getAdView(null, null, null);
    }

    /**
     * A bare null argument matches several one-argument getAdView overloads and does not compile.
     * Cast it instead, for example (String) null.
     */
    public View getAdView(@Nullable String adScene) {
        return core.getAdView(null, adScene, null);
    }

    public View getAdView(@Nullable Context context) {
        return core.getAdView(context, null, null);
    }

    public View getAdView(@Nullable Context context, @Nullable String adScene) {
        return core.getAdView(context, adScene, null);
    }

    public View getAdView(NativeAdLayout nativeAdLayout) {
        return core.getAdView(null, null, nativeAdLayout);
    }

    public View getAdView(@Nullable String adScene, NativeAdLayout nativeAdLayout) {
        return core.getAdView(null, adScene, nativeAdLayout);
    }

    public View getAdView(@Nullable Context context, NativeAdLayout nativeAdLayout) {
        return core.getAdView(context, null, nativeAdLayout);
    }

    public View getAdView(@Nullable Context context, @Nullable String adScene, NativeAdLayout nativeAdLayout) {
        // This is the full form, and each overload above calls the same core method with nulls in
        // place of what it omits.
        return core.getAdView(context, adScene, nativeAdLayout);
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

    public void setUnityWidthDp(float widthDp){
        // The Unity size is given in dp and forwarded as a float, separate from the banner and
        // express size setters.
        core.setWidthDp(widthDp);
    }

    public void setUnityHeightDp(float heightDp){
        core.setHeightDp(heightDp);
    }

    public void setUnityNativeAdLayout(UnityNativeAdLayout unityNativeAdLayout){
        core.setUnityNativeAdLayout(unityNativeAdLayout);
    }

    public void setPositionUnity(int gravity){
        // Sets only a gravity value; the two-int overload sets margins through a different core
        // method.
        core.setPosition(gravity);
    }

    public void setPositionUnity(int marginHorizontal, int marginVertical){
        // The horizontal margin comes first and is passed to setMargin in the same order.
        core.setMargin(marginHorizontal, marginVertical);
    }

    public void setPositionUnityRelative(int align, int marginHorizontal, int marginVertical){
        // Combines an alignment with both margins in one core call.
        core.setPositionAndMargin(align, marginHorizontal, marginVertical);
    }

    public void loadAdUnity(){
        // Calls core.load(), a different core method from the core.loadAd() that loadAd uses.
        core.load();
    }

    public void showUnity(){
        // Passes null for both the activity and the scene. The other showUnity overloads fill in
        // whichever value they are given.
        core.show(null, null);
    }

    public void showUnity(String adScene){
        core.show(null, adScene);
    }

    public void showUnity(Activity activity){
        core.show(activity, null);
    }

    public void showUnity(Activity activity, String adScene){
        core.show(activity, adScene);
    }

    public void hideUnity(){
        // Calls core.hide(), the counterpart to the showUnity overloads.
        core.hide();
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
        return core.getOldAdListener();
    }
}
