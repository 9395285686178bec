/*
 * Gives empty bodies for the rewarded-video callbacks and for the load, fail, show, click and
 * close callbacks, so a subclass overrides only the events it handles.
 */
package com.welsalin.ads.core.api.listener.newapi;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * 激励视频广告监听器
 */
public class RewardedVideoAdListener extends AdListener implements BaseRewardedVideoAdListener {

    /**
     * 广告素材开始播放
     *
     * @param adBean 广告子内容
     */
    @Override
    public void onVideoStarted(ILineItem adBean) {
    }

    /**
     * 广告素材播放完成
     *
     * @param adBean 广告子内容
     */
    @Override
    public void onVideoCompleted(ILineItem adBean) {
    }

    /**
     * 广告奖励成功
     *
     * @param rewardItem 奖励内容
     */
    @Override
    public void onRewarded(ILineItem adBean, RewardedVideoAd.RewardItem rewardItem) {
    }

    /**
     * Called with the line item whose reward was not granted; it does nothing unless overridden.
     */
    @Override
    public void onRewardFailed(ILineItem adBean) {
    }

    @Override
    public void onAdLoaded(ILineItem adBean) {
    }

    /**
     * Receives only the AdError and no line item; the error's getMessage carries the unit and
     * line-item details.
     */
    @Override
    public void onAdFailedToLoad(AdError error) {
    }

    @Override
    public void onAdShown(ILineItem adBean) {
    }

    @Override
    public void onAdClicked(ILineItem adBean) {
    }

    @Override
    public void onAdClosed(ILineItem adBean) {
    }
}
