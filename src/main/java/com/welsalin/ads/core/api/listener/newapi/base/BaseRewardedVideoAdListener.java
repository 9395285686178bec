package com.welsalin.ads.core.api.listener.newapi.base;

import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.model.ILineItem;

/**
 * 激励视频广告监听器
 */
public interface BaseRewardedVideoAdListener extends BaseAdListener {

    /**
     * 广告素材开始播放
     *
     * @param adBean 广告子内容
     */
    void onVideoStarted(ILineItem adBean);

    /**
     * 广告素材播放完成
     *
     * @param adBean 广告子内容
     */
    void onVideoCompleted(ILineItem adBean);

    /**
     * 广告奖励成功
     *
     * @param rewardItem 奖励内容
     */
    void onRewarded(ILineItem adBean, RewardedVideoAd.RewardItem rewardItem);

    /**
     * 返回reward失败的事件
     */
    void onRewardFailed(ILineItem adBean);
}
