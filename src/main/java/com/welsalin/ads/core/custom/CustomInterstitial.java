/*
 * Abstract base for an interstitial adapter on a third-party network. A subclass implements loadAd
 * and destroy. Showing comes in through show(Activity), which drops the activity and calls the
 * no-argument show. The other overrides forward to AbstractInterstitialAd unchanged. getAdListener
 * and getInterstitialAdListener both return the single object from the base getListener, typed two
 * ways.
 */
package com.welsalin.ads.core.custom;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.InterstitialAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;

/**
 * 用于开发者在adn code中集成第三方广告sdk，实现SDK对接，应使用此类
 *
 */
public abstract class CustomInterstitial extends AbstractInterstitialAd {

    /**
     * Both arguments pass to AbstractInterstitialAd, and no field is set here.
     */
    protected CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected final AdListener getAdListener() {
        // Final. It is the same object that getInterstitialAdListener returns, seen only as an
        // AdListener.
        return super.getListener();
    }

    /**
     * 获取广告监听接口
     *
     * @return 监听
     */
    protected final InterstitialAdListener getInterstitialAdListener() {
        // Final. Because it calls the same base getListener, events sent here and through
        // getAdListener reach one listener.
        return super.getListener();
    }

    /**
     * 获取竞价回调接口
     *
     * @return 监听
     */
    @Override
    protected HeaderBiddingListener getHeaderBiddingListener() {
        return super.getHeaderBiddingListener();
    }

    /**
     * 获取生命周期监听
     *
     * @return 监听
     */
    @Override
    protected LifecycleListener getLifecycleListener() {
        return super.getLifecycleListener();
    }

    /**
     * 获取子代码位网络配置
     *
     * @param clazz 配置类
     * @param <C>   配置类型
     * @return 网络配置
     */
    @Override
    protected <C> C getNetworkConfig(Class<C> clazz) {
        // The generic class argument fixes the return type, so callers get the config without a
        // cast.
        return super.getNetworkConfig(clazz);
    }

    /**
     * 获取sdk配置，如果子代码位配置不存在，使用全局配置代替
     *
     * @param clazz 配置类
     * @param <C>   配置类型
     * @return 网络配置
     */
    @Override
    protected <C> C getNetworkConfigOrGlobal(Class<C> clazz) {
        // Falls back to the global config when the line item carries none of its own, as decided
        // in the base class.
        return super.getNetworkConfigOrGlobal(clazz);
    }

    /**
     * 设置广告样式
     *
     * @param adConfig 广告样式
     */
    @Override
    public void setAdConfig(AdConfig adConfig) {
        super.setAdConfig(adConfig);
    }

    /**
     * 获取广告样式
     *
     * @return 广告样式
     */
    @Override
    public AdConfig getAdConfig() {
        return super.getAdConfig();
    }

    /**
     * 执行竞价
     */
    @Override
    protected void headerBidding() {
        // Any override that runs a network's own bidding should still call super to keep the base
        // flow.
        super.headerBidding();
    }

    /**
     * 竞价是否准备好
     *
     * @return 竞价是否已经准备好
     */
    @Override
    protected boolean isHeaderBiddingReady() {
        return super.isHeaderBiddingReady();
    }

    /**
     * 竞价胜利
     *
     * @param bidWinNotice 竞胜通知
     */
    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // The win notice goes to the base class as is.
        super.notifyHeaderBiddingWin(bidWinNotice);
    }

    /**
     * 竞价失败
     *
     * @param bidLossNotice 竞败通知
     */
    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        super.notifyHeaderBiddingLoss(bidLossNotice);
    }

    /**
     * 子代码位广告是否已经准备好可以显示
     *
     * @return 是否准备好
     */
    @Override
    protected boolean isReady() {
        // Readiness is the base class's value. A subclass with its own load state needs to
        // override this to report it.
        return super.isReady();
    }

    /**
     * 加载广告
     */
    @Override
    protected abstract void loadAd();

    /**
     * 销毁子代码位广告，释放资源
     */
    @Override
    protected abstract void destroy();

    /**
     * 展示插屏广告，activity参数不使用，直接调用无参show
     *
     * @param activity activity
     */
    @Override
    protected void show(@Nullable Activity activity) {
        // this.show() dispatches virtually, so a subclass override of the no-argument show is what
        // runs. The activity argument is never passed on, and null is accepted.
        this.show();
    }

    /**
     * 设置第二条线
     *
     * @param secondaryLineItem 第二条线
     */
    @Override
    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        // The secondary line item is handed over to the base class unchanged.
        super.setSecondaryLineItem(secondaryLineItem);
    }
}
