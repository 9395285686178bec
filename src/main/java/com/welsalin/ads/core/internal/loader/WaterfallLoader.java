/*
 * Runs a waterfall over an ad unit's line items with a unit-wide timeout and a pause at
 * header-bidding items. load arms timeoutTask before the base load starts. Each loadNextLineItems
 * pass walks lineItems in order, starting at most parallelCount minus the ready count new
 * requests, and stops at a bidding item still awaiting its result. That pending item is reported
 * as the winner once no earlier item is still loading, or when the unit timeout fires; otherwise
 * the timeout reports failure. Both notify overrides cancel the timeout so it cannot fire after a
 * result.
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

public class WaterfallLoader<T extends BaseAdWrapper> extends WaterfallAdLoader<T> {

  /**
   * Bidding item the walk stopped at; cleared once success is reported for it.
   */
  private AdLineItem pendingLineItem;

  public WaterfallLoader(final AdUnitConfig adUnit, final LineItemFilter filter,
      final CachedAdProvider<T> adProvider) {
    super(adUnit, filter, adProvider);
  }

  @Override
  public void load() {
    handler.postDelayed(timeoutTask, adUnit.getLoadMode().getAdUnitTimeOut());
    super.load();
  }

  @Override
  protected void loadNextLineItems() {
    if (allFailed()) {
      LogUtil.e(tag, StringDecoder.decode(""));
      notifyFailure(AdError.INTERNAL_ERROR());
      return;
    }
    final int readyCount = countReady();//已经请求成功的数量
    // Example: parallelCount 3 with 1 ready gives 2 new requests this pass; with 3 ready it is 0,
    // so the budget check breaks before any request.
    final int mayLoadCount = parallelCount - readyCount;//最多可以尝试加载的数量
    int maybeLoadCount = 0;//本次已经尝试加载的数量
    for (AdLineItem lineItem : lineItems) {
      // 遇到待定的竞价LineItem时停止继续请求
      if (isPendingCandidate(lineItem)) {
        pendingLineItem = lineItem;
        LogUtil.d(tag, StringDecoder.decode("") +
            pendingLineItem.getName());
        break;
      }
      // 如果当前网络不可用并且已经没有可以使用的广告则判定为加载失败
      if (!NetworkUtil.isNetworkAvailable(WelsaLinAds.getDefault().getContext())) {
        LogUtil.d(tag, StringDecoder.decode(""));
        if (countReady() == 0) {
          LogUtil.d(tag, StringDecoder.decode(""));
          notifyFailure(AdError.NETWORK_ERROR());
          return;
        }
      }
      //一次只请求一个 但是之前请求的还没失败的话 下次可以请求的数量就少了
      if (maybeLoadCount >= mayLoadCount) {
        break;
      }
      // 如果已经请求过的LineItem则直接跳过
      if (attemptedIds.contains(lineItem.getId())) {
        LogUtil.d(tag, StringDecoder.decode(""));
        continue;
      }
      // 如果是Header bidding且尚未准备好则跳过
      if (lineItem.isHeaderBidding() && (!lineItem.isHeaderBidding()
          || !createAd(lineItem).innerIsHeaderBiddingReady())) {
        continue;
      }

      // Recorded before fetching, so items that fail to fetch or to load still count toward the
      // all-attempted check below.
      attemptedIds.add(lineItem.getId());

      prepareLineItem(lineItem);

      // Get the ad from the CachedAdProvider.
      CachedAdProvider.ResultHolder<T> resultHolder = fetchCachedAd(lineItem);

      BaseAdWrapper ad = resultHolder.value;
      // No cached ad means a load failure with the provider's error; the item does not use up the
      // budget.
      if (ad == null) {
        onAdFailedToLoad(lineItem.getId(), resultHolder.error);
        continue;
      } else if ((!ad.innerLoadAd())) { //开始请求 调用loadAd方法
        failedIds.add(lineItem.getId());

        LogUtil.d(tag, StringDecoder.decode("") +
            lineItem.getDescription());
        continue;
      }
      hasLoaded = true;
      maybeLoadCount++;

      // Per-request timeout message, delayed by this line item's own request timeout.
      handler.sendEmptyMessageDelayed(4096, lineItem.getRequestTimeOut());//开始超时计时
      LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
      WelsaLinAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create()
          .setLineItem(lineItem)
          .setLineItemRequestId(lineItemRequestId((T) ad))
          .setAdUnitRequestId(adUnitRequestId(  (T) ad)));

      // 如果已经达到了最大并发数 则退出当前循环
      if (maybeLoadCount >= mayLoadCount) {
        break;
      }
    }

    // 如果有待确定的竞价交易
    if (pendingLineItem != null) {
      // 如果已经不存在等待中的交易则将pending中的设置为交易成功
      if (!isBlockedByPending(pendingLineItem)) {
        LogUtil.d(tag, StringDecoder.decode(""));
        notifySuccess(pendingLineItem.getId());
        pendingLineItem = null;
      }
    }
    // Edge condition -- All tasks failed.
    if (attemptedIds.size() == lineItems.size() && hasLoaded == false) {
      notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
    }


  }

  private final Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      // When the unit timeout fires, a pending bidding item is taken as the winner.
      if (pendingLineItem != null) {//有一个请求在pending 认为是成功的
        LogUtil.d(tag, StringDecoder.decode("") + pendingLineItem.getName());
        notifySuccess(pendingLineItem.getId());
        pendingLineItem = null;
      } else {
        LogUtil.e(tag, StringDecoder.decode(""));
        notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
      }
    }
  };

  @Override
  void notifySuccess(String lineItemId) {
    handler.removeCallbacks(timeoutTask);
    super.notifySuccess(lineItemId);
  }

  @Override
  void notifyFailure(AdError adError) {
    handler.removeCallbacks(timeoutTask);
    super.notifyFailure(adError);
  }

  // 已发出竞价请求但尚未返回结果的LineItem
  private boolean isPendingCandidate(AdLineItem lineItem) {
    return lineItem.isHeaderBidding() && headerBiddingIds.contains(lineItem.getId());
  }

  /**
   * Walks lineItems from the top until it reaches lineItem; an earlier item whose ad is loading
   * and not marked for reload blocks it. Example: items [A, B, P] with A loading blocks P; if A
   * has finished and B has no ad, P is not blocked.
   */
  private boolean isBlockedByPending(AdLineItem lineItem) {
    for (AdLineItem currentItem : lineItems) {
      // 已经遍历到当前lineItem，前面没有仍在加载中的则不需要阻止
      if (currentItem.equals(lineItem)) {
        return false;
      }
      // 排在前面的LineItem仍在加载中则阻止
      BaseAdWrapper ad = loadedAds.get(currentItem.getId());
      if (ad != null && ad.getStatus().isLoading()
          && !ad.getStatus().shouldReload()) {
        return true;
      }
    }

    return false;
  }
}
