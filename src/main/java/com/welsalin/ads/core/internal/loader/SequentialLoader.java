/*
 * Loads an ad unit's line items one after another in list order, with at most parallelCount minus
 * countReady loads started per pass, and reports to the unit through notifySuccess or
 * notifyFailure. A pass stops at the first line item whose ad is ready and reports success for it.
 * attemptedIds keeps a line item from being loaded twice, failedIds records loads that could not
 * start, and allFailed is checked before and after the pass. Header-bidding line items whose bid
 * is not ready are skipped without being marked attempted, so a later pass can try them.
 */
package com.welsalin.ads.core.internal.loader;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.utils.NetworkUtil;

/**
 * 当多个lineItem存在，它们按顺序一个接一个加载广告
 */
public class SequentialLoader<T extends BaseAdWrapper> extends WaterfallAdLoader<T> {

    public SequentialLoader(AdUnitConfig adUnit, LineItemFilter lineItemFilter, CachedAdProvider<T> adFactory) {
        super(adUnit, lineItemFilter, adFactory);
    }

    @Override
    protected void loadNextLineItems() {
        if (allFailed()) {
            LogUtil.d(tag, StringDecoder.decode(""));
            notifyFailure(AdError.INTERNAL_ERROR());
            return;
        }

        // Budget of loads this pass may start; zero or less stops the loop at the first line item
        // that is not ready.
        int parallelCount = this.parallelCount - countReady();
        int loadingCount = 0;
        for (AdLineItem lineItem : lineItems) {
            // The first ready line item in order wins, and line items after it are not loaded in
            // this pass.
            boolean loading = isAdReady(lineItem);
            if (loading) {
                notifySuccess(lineItem.getId());
                break;
            }

            //网络连接不上
            if (!NetworkUtil.isNetworkAvailable(WelsaLinAds.getDefault().getContext())) {
                LogUtil.d(tag, StringDecoder.decode(""));
                if (countReady() == 0) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    notifyFailure(AdError.NETWORK_ERROR());
                    return;
                }
            }

            if (loadingCount >= parallelCount)
                break;

            if (attemptedIds.contains(lineItem.getId())) {
                LogUtil.d(tag, StringDecoder.decode(""));
                continue;
            }

            //头部竞价未就绪的先跳过
            if (lineItem.isHeaderBidding()) {
                if (lineItem.isHeaderBidding()) {
                    BaseAdWrapper adWrapper  = createAd(lineItem);
                    // Skipped without being added to attemptedIds, so the line item is tried again
                    // once its bid is ready.
                    if (!adWrapper.innerIsHeaderBiddingReady()) {
                        continue;
                    }
                }
            }

            // Marked before loading, so a load that fails to start is not tried again.
            attemptedIds.add(lineItem.getId());

            prepareLineItem(lineItem);
            CachedAdProvider.ResultHolder<T> ret = fetchCachedAd(lineItem);
            T adWrapper = ret.value;
            if (adWrapper != null) {
                boolean loadRet = adWrapper.innerLoadAd();
                if (loadRet) {
                    // Set once any load starts; the check at the end of the pass reads it.
                    this.hasLoaded = true;
                    loadingCount++;
                    handler.sendEmptyMessageDelayed(4096, lineItem.getRequestTimeOut());
                    LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                    WelsaLinAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setLineItemRequestId(lineItemRequestId(adWrapper))
                            .setAdUnitRequestId(adUnitRequestId(adWrapper)));

                    if (loadingCount >= parallelCount) {
                        break;
                    }
                } else {
                    failedIds.add(lineItem.getId());
                    LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                }
            } else {
                // A missing wrapper goes through the usual failure callback with the provider's
                // error.
                onAdFailedToLoad(lineItem.getId(), ret.error);
            }
        }

        if (allFailed()) {
            LogUtil.d(tag, StringDecoder.decode(""));
            notifyFailure(AdError.INTERNAL_ERROR());
        } else {
            //如果全部请求了回调，但所有广告位既没有成功也没有失败的，则向上回调一个失败
            //比如设置的头部竞价，然而bidding等待超时
            boolean hasRequestAllLi = attemptedIds.size() == lineItems.size();
            if (hasRequestAllLi && !hasLoaded) {
                notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
            }
        }
    }
}
