/*
 * Keeps an ad unit's cache refilled in a repeating cycle: each pass of loadNextLineItems sorts the
 * line items, runs header bidding, loads line items until cacheCount are ready or the parallel
 * budget is spent, then schedules message 4096 on the inherited handler to run again after
 * loadIntervalMs. load() answers at once from a ready ad; otherwise it sets retryPending, forces
 * an immediate pass and arms a timeout on mainHandler, and whichever of a pass, an onAdLoaded
 * callback or the timeout comes first clears retryPending and reports. Per line item, error,
 * freeze and no-fill wait times grow by the delay factor on failure and reset on success, and are
 * copied into each wrapper's status before it loads. Refilling pauses while the app has stayed in
 * background for backgroundValidTime or the network is down.
 */
package com.welsalin.ads.core.internal.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.AutoLoadConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.tracker.InnerTrackAdUnitItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.utils.AppStateUtil;
import com.welsalin.ads.core.internal.utils.NetworkUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动循环拉取广告
 */
public class AutoLoader<T extends BaseAdWrapper> extends WaterfallAdLoader<T> {
    /**
     * All three maps are keyed by line item id: loadNextLineItems seeds missing ids with the
     * minimum, adjustWaitTimes multiplies them, getNewestAd resets them, and each value is handed
     * to the wrapper status before a bid or load.
     */
    private Map<String, Integer> errorWaitTimes = new HashMap<>(); //不同lineItem id对应的错误等待时间
    private Map<String, Integer> freezeWaitTimes = new HashMap<>(); //不同lineItem id对应的频控等待时间
    private Map<String, Integer> noFillWaitTimes = new HashMap<>(); //无广告等待时间
    /**
     * Delay between passes as scheduled by shuffleLineItems, and also the minimum age a unit-level
     * request cycle must reach before loadNextLineItems reports it.
     */
    private final int loadIntervalMs = 5000; //加载广告的间隔
    /**
     * How often, in ms, lineItemCount queries the background state again; between queries the
     * value cached in networkConnected is reused.
     */
    private final int networkCheckIntervalMs = 10000; //检查后台状态的间隔
    private final int zeroDelay = 0; //不延迟
    private int backgroundValidTime;//后台持续超过此时间，才进行刷新
    /**
     * Used as the delay of message 0 on mainHandler; it is divided by 1000 only for the log and
     * error text.
     */
    private int callLoadWaitTime;//load时若没有可用广告，最多等待此时间后回调失败。单位ms
    private int cacheCount;//最多缓存广告数
    private int parallelCount2;//最多同时请求广告数
    private AutoLoadConfig autoLoadConfig;
    private Handler mainHandler;
    /**
     * Set once the first unit-level loaded or failed event is tracked; after that hasHigherEcpm
     * and getOldestAd no longer track, and loadNextLineItems tracks its own request cycles
     * instead.
     */
    private boolean adUnitTracked;//单元是否已上报tracker
    private long loadStartTime;//单元的调用开始
    /**
     * False while a unit-level request cycle opened in loadNextLineItems waits to be reported; it
     * is set back to true once the cycle is at least loadIntervalMs old.
     */
    private boolean requestIdle = true; //请求是否空闲
    private long requestStartTime;
    /**
     * Ensures that only one of the pass, the onAdLoaded callback and the timeout answers a load()
     * call that found no ready ad.
     */
    private boolean retryPending;//执行过load方法，且等待回调中
    private long lastNetworkCheckTime;
    /**
     * Holds the result of AppStateUtil.isAppInBackground, so true here means the app was last seen
     * in background.
     */
    private boolean networkConnected;
    /**
     * Time the app was first seen in background, or 0 while it is in foreground.
     */
    private long backgroundSince;

    public AutoLoader(AdUnitConfig adUnit, LineItemFilter lineItemFilter, AutoLoadConfig autoLoadConfig,
                      CachedAdProvider<T> adFactory) {
        super(adUnit, lineItemFilter, adFactory);

        this.autoLoadConfig = autoLoadConfig;
        // A cache count of zero or less falls back to 1, so each pass tries to keep at least one
        // ad ready.
        cacheCount = autoLoadConfig.getCacheCount() > 0 ? autoLoadConfig.getCacheCount() : 1;
        parallelCount2 = autoLoadConfig.getParallelCount();
        backgroundValidTime = autoLoadConfig.getBackgroundValidTime();
        callLoadWaitTime = autoLoadConfig.getCallLoadWaitTime();
        // Message 0 is the load timeout; if retryPending is still set when it fires, nothing
        // delivered an ad within callLoadWaitTime and a failure is reported.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    synchronized (this) {
                        if (retryPending) {
                            retryPending = false;
                            //等待超时，回调加载失败
                            getOldestAd(StringDecoder.decode("") + callLoadWaitTime/1000
                                    + StringDecoder.decode(""));
                        }
                    }
                }
            }
        };
        LogUtil.d(tag, StringDecoder.decode("") + autoLoadConfig);
    }

    @Override
    public void load() {
        super.load();
        T adWrapper = getCurrentAd();
        // With a ready ad the caller is answered at once, and since loadStartTime is set just
        // before, the tracked spent time is close to zero.
        if (adWrapper != null) {
            LogUtil.d(tag, StringDecoder.decode(""));
            loadStartTime = System.currentTimeMillis();
            hasHigherEcpm(((AdLineItem) adWrapper.getLineItem()).getId());
        } else {
            LogUtil.e(tag, StringDecoder.decode("")
                    + (callLoadWaitTime/1000) + StringDecoder.decode(""));

            //双重检查机制，只循环一次
            synchronized (this) {
                // Only the first load() without a ready ad arms the timeout and forces a pass;
                // further calls while it waits return and share that single outcome.
                if (!retryPending) {
                    loadStartTime = System.currentTimeMillis();
                    retryPending = true;
                    // The timeout is armed before the forced pass so that a pass finding an ad can
                    // cancel it through hasHigherEcpm.
                    mainHandler.sendEmptyMessageDelayed(0, callLoadWaitTime);
                    loadImmediately();
                }
            }
        }
    }

    //回调广告加载成功，并上报单元加载
    private void hasHigherEcpm(String rId) {
        // Cancels the pending timeout so the caller does not get a failure after this success.
        mainHandler.removeMessages(0);

        // externalListener takes precedence; loaderListener is told only when there is no external
        // listener.
        if (externalListener != null) {
            externalListener.onAdLoaded(rId);
        } else if (loaderListener != null) {
            loaderListener.onAdLoaded(rId);
        }

        long currentTime = System.currentTimeMillis();
        // Seconds are used only for the log, e.g. 1500 ms becomes 1.5; the tracker receives
        // milliseconds.
        float loadSpentTime = (currentTime - loadStartTime)/1000f;
        LogUtil.d(tag, StringDecoder.decode("") + loadSpentTime
                + StringDecoder.decode(""));

        AdLineItem lineItem = getLineItem(rId);
        SecondaryLineItem secondaryLineItem = null;
        if (lineItem != null) {
            // The wrapper is fetched here only to read its secondary line item for the tracker.
            BaseAdWrapper adWrapper = createAd(lineItem);
            secondaryLineItem = adWrapper != null ? adWrapper.getSecondaryLineItem() : null;
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
        }
        if (!adUnitTracked) {
            adUnitTracked = true;
            WelsaLinAdsTracker.getInstance().trackAdUnitLoaded(new InnerTrackAdUnitItem()
                    .setAdUnit(adUnit)
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(secondaryLineItem)
                    .setLoadSpentTime(currentTime - loadStartTime));
        }
    }

    /**
     * Reports a unit-level failure with an empty id, its spent time measured from loadStartTime of
     * the waiting load() call.
     */
    private void getOldestAd(String msg) {
        mainHandler.removeMessages(0);
        LogUtil.e(tag, msg);
        AdError error = AdError.INTERNAL_ERROR().innerMessage(msg);
        error.setIsAdUnitLevelError(true, adUnit);
        error.setAdUnitFailedSpentTime(System.currentTimeMillis() - loadStartTime);
        if (externalListener != null) {
            externalListener.onAdFailedToLoad("", error);
        } else if (loaderListener != null) {
            loaderListener.onAdFailedToLoad("", error);
        }
        if (!adUnitTracked) {
            adUnitTracked = true;
            WelsaLinAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, error);
        }
    }

    //判断应用是否已在后台持续超过backgroundValidTime
    private boolean lineItemCount() {
        //超过检查间隔没更新，进行一下更新
        long currentTime = System.currentTimeMillis();
        String tag2 = StringDecoder.decode("");
        // The first call only records the state and starts the background clock if the app is
        // already in background; it returns false so the first pass never pauses.
        if (lastNetworkCheckTime == 0) {
            lastNetworkCheckTime = currentTime;
            networkConnected = AppStateUtil.isAppInBackground(WelsaLinAds.getDefault().getContext());
            LogUtil.d(tag, tag2 + StringDecoder.decode("") + networkConnected);

            if (networkConnected) {
                backgroundSince = currentTime;
                LogUtil.d(tag, tag2 + StringDecoder.decode("")
                        + backgroundValidTime + StringDecoder.decode(""));
            }
            return false;
        }

        // The state is queried at most once per networkCheckIntervalMs, e.g. calls at 0 s, 4 s and
        // 12 s query only at 0 s and 12 s.
        if (currentTime - lastNetworkCheckTime >= networkCheckIntervalMs) {
            lastNetworkCheckTime = currentTime;
            networkConnected = AppStateUtil.isAppInBackground(WelsaLinAds.getDefault().getContext());
            LogUtil.d(tag, tag2 + StringDecoder.decode("") + networkConnected);
        }

        // Returns true only after the app has been in background for at least backgroundValidTime,
        // e.g. with 60000 and backgroundSince at 100000 it is true from 160000 on; returning to
        // foreground sets the clock back to 0.
        if (networkConnected) {
            if (backgroundSince == 0) {
                LogUtil.d(tag, tag2 + StringDecoder.decode("")
                        + backgroundValidTime + StringDecoder.decode(""));
                backgroundSince = currentTime;
            } else {
                if (currentTime - backgroundSince >= backgroundValidTime) {
                    LogUtil.d(tag, tag2 + StringDecoder.decode("")
                            + backgroundValidTime + StringDecoder.decode(""));
                    return true;
                }
            }
        } else {
            if (backgroundSince > 0) {
                if (currentTime - backgroundSince >= backgroundValidTime) {
                    LogUtil.d(tag, tag2 + StringDecoder.decode(""));
                } else {
                    LogUtil.d(tag, tag2 + StringDecoder.decode(""));
                }
                backgroundSince = 0;
            }
        }
        return false;
    }

    //获取最小异常段等待时间
    private int getMinErrorWaitTime(AdLineItem lineItem) {
        // A positive value on the line item wins; otherwise, or when the line item is null, the
        // config minimum is used.
        return lineItem != null && lineItem.getErrorWaitTime() > 0 ?
                lineItem.getErrorWaitTime() : autoLoadConfig.getMinErrorWaitTime();
    }

    //获取最小频率控制等待时间
    private int getMinFreezeWaitTime(AdLineItem lineItem) {
        return lineItem != null && lineItem.getFreezeWaitTime() > 0 ?
                lineItem.getFreezeWaitTime() : autoLoadConfig.getMinFreezeWaitTime();
    }

    //获取最小无广告等待时间
    private int getMinNoFillWaitTime(AdLineItem lineItem) {
        return lineItem != null && lineItem.getNoFillWaitTime() > 0 ?
                 lineItem.getNoFillWaitTime(): autoLoadConfig.getMinFreezeWaitTime();
    }
    //获取最大异常段等待时间
    private int getMaxErrorWaitTime(AdLineItem lineItem) {
        // The larger of the line item's value and the config maximum, so the config value is the
        // floor of the cap; a null line item uses the config alone.
        int maxWaitTime = lineItem != null ? lineItem.getErrorWaitTime() : 0;
        return Math.max(maxWaitTime, autoLoadConfig.getMaxErrorWaitTime());
    }

    //获取最大频率控制等待时间
    private int getMaxFreezeWaitTime(AdLineItem lineItem) {
        int maxWaitTime = lineItem != null ? lineItem.getFreezeWaitTime() : 0;
        return Math.max(maxWaitTime, autoLoadConfig.getMaxFreezeWaitTime());
    }

    //获取最大无广告等待时间
    private int getMaxNoFillWaitTime(AdLineItem lineItem) {
        int maxWaitTime = lineItem != null ? lineItem.getNoFillWaitTime() : 0;
        return Math.max(maxWaitTime, autoLoadConfig.getMaxFreezeWaitTime());
    }

    @Override
    protected void loadNextLineItems() {
        // While paused, the pass only schedules the next one: nothing is loaded or tracked.
        boolean isBackgroundValid = lineItemCount();
        if (isBackgroundValid) {
            shuffleLineItems();
            return;
        }

        //网络连接不上
        if (!NetworkUtil.isNetworkAvailable(WelsaLinAds.getDefault().getContext())) {
            LogUtil.d(tag, StringDecoder.decode(""));
            shuffleLineItems();
            return;
        }

        synchronized (lock) {
            // The sort order from AdLineItem decides which line items load first and which ready
            // ones count toward cacheCount.
            Collections.sort(lineItems);
        }
        logLineItems();
        // After the first load outcome, a pass that finds no ready ad opens a new unit-level
        // request cycle with a fresh request id, unless one is still open.
        if (adUnitTracked && requestIdle && !hasReadyAd()) {
            requestIdle = false;
            requestStartTime = System.currentTimeMillis();
            adUnit.generateRequestId();
            WelsaLinAdsTracker.getInstance().trackAdUnitRequest(adUnit);
        }
        //对不同的广告id，进行初始化错误等待和频控等待
        for (AdLineItem lineItem : lineItems) {
            String id = lineItem.getId();
            if (!errorWaitTimes.containsKey(id)) {
                errorWaitTimes.put(id, getMinErrorWaitTime(lineItem));
            }

            if (!freezeWaitTimes.containsKey(id)) {
                freezeWaitTimes.put(id, getMinFreezeWaitTime(lineItem));
            }

            if (!noFillWaitTimes.containsKey(id)) {
                noFillWaitTimes.put(id, getMinNoFillWaitTime(lineItem));
            }
        }

        //获取当前正在请求拉取的广告
        int loadingCount = 0;
        // Counts line items whose ad is ready; minLoadCount below is cacheCount minus this floored
        // at 0, e.g. cacheCount 2 with 3 ready gives 0, and it is only logged.
        for (AdLineItem lineItem : lineItems) {
            boolean loading = isAdReady(lineItem);
            if (loading) {
                loadingCount++;
            }
        }
        LogUtil.d(tag, StringDecoder.decode("") + loadingCount);

        int minLoadingCount = cacheCount - loadingCount;
        //最小请求广告数
        int minLoadCount = minLoadingCount < 0 ? 0 : minLoadingCount;
        LogUtil.d(tag, StringDecoder.decode("") + minLoadCount);

        // Budget of new loads for this pass, e.g. 3 allowed with 1 ready gives 2; zero or less
        // makes the load loop stop at its first line item.
        int parallelCount = parallelCount2 - countReady();
        LogUtil.d(tag, StringDecoder.decode("") + parallelCount);

        //先对头部竞价的lineItem发起竞价
        for (AdLineItem lineItem : lineItems) {
            if (lineItem.isHeaderBidding()) {
                prepareLineItem(lineItem);
                CachedAdProvider.ResultHolder<T> ret = fetchCachedAd(lineItem);
                T adWrapper = ret.value;
                if (adWrapper != null) {
                    //设置错误和频控等待时间
                    String id = lineItem.getId();
                    adWrapper.getStatus().setDefaultTimeout(errorWaitTimes.get(id));
                    adWrapper.getStatus().setBidTimeout(freezeWaitTimes.get(id));
                    adWrapper.getStatus().setLineItemTimeout(noFillWaitTimes.get(id));

                    //发起头部竞价成功则上报请求
                    if (adWrapper.innerHeaderBidding()) {
                        LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                        WelsaLinAdsTracker.getInstance().trackAdRequest(
                                InnerTrackItem.create().setLineItem(lineItem)
                                        .setLineItemRequestId(lineItemRequestId(adWrapper))
                                        .setAdUnitRequestId(adUnitRequestId(adWrapper)));
                    } else {
                        LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                    }
                } else {
                    LogUtil.e(tag, StringDecoder.decode("") + lineItem.getDescription());
                }
            }
        }

        int readyCount = 0;
        int loadingCount2 = 0; //拉取的广告数

        for (AdLineItem lineItem : lineItems) {
            // Ready ads are counted and skipped, and the loop stops at the first line item once
            // cacheCount ready ads were counted or the budget is used, so only the front of the
            // sorted list is loaded.
            if (readyCount < cacheCount && loadingCount2 < parallelCount) {
                prepareLineItem(lineItem);
                CachedAdProvider.ResultHolder<T> ret = fetchCachedAd(lineItem);
                T adWrapper = ret.value;
                if (adWrapper != null) {
                    //设置错误和频控等待时间
                    String id = lineItem.getId();
                    adWrapper.getStatus().setDefaultTimeout(errorWaitTimes.get(id));
                    adWrapper.getStatus().setBidTimeout(freezeWaitTimes.get(id));
                    adWrapper.getStatus().setLineItemTimeout(noFillWaitTimes.get(id));

                    if (adWrapper.innerIsReady()) {
                        readyCount++;
                        LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                        continue;
                    }

                    boolean loadRet = adWrapper.innerLoadAd();
                    if (loadRet) {
                        loadingCount2++;
                        handler.sendEmptyMessageDelayed(4096, lineItem.getRequestTimeOut());
                        LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                        // Header-bidding line items were already tracked when their bid started,
                        // so their load is not tracked again.
                        if (lineItem.isHeaderBidding()) {
                            LogUtil.d(tag, StringDecoder.decode(""));
                        } else {
                            WelsaLinAdsTracker.getInstance().trackAdRequest(
                                    InnerTrackItem.create().setLineItem(lineItem)
                                            .setLineItemRequestId(lineItemRequestId(adWrapper))
                                            .setAdUnitRequestId(adUnitRequestId(adWrapper)));
                        }
                    } else {
                        LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                    }
                } else {
                    LogUtil.e(tag, StringDecoder.decode("") + lineItem.getDescription());
                }
            }
            else {
                break;
            }
        }

        // Schedules the next pass before answering a waiting load(), so the cycle goes on whatever
        // happens below.
        shuffleLineItems();
        // A waiting load() is answered as soon as any pass finds a ready ad, even when this pass
        // started no load.
        synchronized (this) {
            if (retryPending) {
                T adWrapper = getCurrentAd();
                if (adWrapper != null) {
                    retryPending = false;
                    LogUtil.d(tag, StringDecoder.decode(""));
                    hasHigherEcpm(((AdLineItem) adWrapper.getLineItem()).getId());
                }
            }
        }

        // An open request cycle is closed on the first pass at least loadIntervalMs after it
        // began, reported as loaded with the current ad or as failed when none is ready.
        if (adUnitTracked && !requestIdle) {
            long currentTime = System.currentTimeMillis();
            long requestSpentTime = currentTime - requestStartTime;
            if (requestSpentTime >= loadIntervalMs) {
                requestIdle = true;
                T adWrapper = getCurrentAd();
                if (adWrapper != null) {
                    WelsaLinAdsTracker.getInstance().trackAdUnitLoaded(new InnerTrackAdUnitItem()
                            .setAdUnit(adUnit)
                            .setLineItem((AdLineItem) adWrapper.getLineItem())
                            .setSecondaryLineItem(adWrapper.getSecondaryLineItem())
                            .setLoadSpentTime(requestSpentTime));
                } else {
                    WelsaLinAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit,
                            AdError.INTERNAL_ERROR().setIsAdUnitLevelError(true, adUnit)
                                    .setAdUnitFailedSpentTime(requestSpentTime)
                                    .appendError(StringDecoder.decode("")));
                }
            }
        }
    }

    //间隔一段时间，继续加载广告
    private void shuffleLineItems() {
        // Removing pending 4096 messages first keeps at most one pass queued; nothing is scheduled
        // when the handler is null.
        if (handler != null) {
            handler.removeMessages(4096);
            handler.sendEmptyMessageDelayed(4096, loadIntervalMs);
        }
    }

    //立马加载广告
    private void loadImmediately() {
        // Replaces any queued pass with one that runs as soon as the handler gets to it.
        if (handler != null) {
            handler.removeMessages(4096);
            handler.sendEmptyMessage(4096);
        }
    }

    @Override
    public void onHeaderBiddingLoaded(String id, HeaderBiddingResponse response) {
        super.onHeaderBiddingLoaded(id, response);
        // A successful bid resets all three wait times of that line item to their minimums.
        getNewestAd(id);
    }

    @Override
    public void onHeaderBiddingFailed(String s, AdError error) {
        super.onHeaderBiddingFailed(s, error);
        //修改该adUnitConfig下这个ID修改等待时间
        adjustWaitTimes(s, error);
    }

    @Override
    public void onAdLoaded(String id) {
        super.onAdLoaded(id);
        // Wait times are reset and header bidding results are sent before a waiting load() is
        // answered.
        getNewestAd(id);
        notifyHeaderBiddingResults(getLineItem(id));
        //双重检查机制，只返回一次数据给应用层
        synchronized (this) {
            // Only the first ad loaded while load() waits answers it; later loads only fill the
            // cache.
            if (retryPending) {
                retryPending = false;
                hasHigherEcpm(id);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(String id, AdError error) {
        super.onAdFailedToLoad(id, error);
        //修改该adUnitConfig下这个ID修改等待时间
        adjustWaitTimes(id, error);
    }

    @Override
    void notifyAdShown(String id, String rId, Feed feed, long elapsedSincePreviousNotify,
                       SecondaryLineItem secondaryLineItem, AdContentInfo adItemInfo) {
        // For inline formats a shown ad triggers an immediate pass; when the line item is not
        // found, the unit's ad type decides.
        super.notifyAdShown(id, rId, feed, elapsedSincePreviousNotify, secondaryLineItem, adItemInfo);
        //保证同一个广告位的广告，显示了一个，后面立马加载一个
        AdLineItem lineItem = getLineItem(id);
        AdType adType = lineItem != null ? lineItem.getAdType() : adUnit.getAdType();
        if (adType == AdType.Banner || adType == AdType.Native || adType == AdType.FeedList || adType == AdType.MixView) {
            LogUtil.d(tag, StringDecoder.decode(""));
            loadImmediately();
        }
    }

    @Override
    public void onAdClosed(String id) {
        super.onAdClosed(id);

        AdLineItem lineItem = getLineItem(id);
        AdType adType = lineItem != null ? lineItem.getAdType() : adUnit.getAdType();
        // Full-screen formats reload after close instead of after show.
        if (adType == AdType.Interstitial || adType == AdType.RewardedVideo || adType == AdType.MixFullScreen) {
            LogUtil.d(tag, StringDecoder.decode(""));
            loadImmediately();
        }
    }

    //将当前ID的错误等待时间、频控等待时间、无广告等待时间重置为最小值
    private void getNewestAd(String id) {
        // A null line item makes all three values fall back to the config minimums.
        AdLineItem lineItem = getLineItem(id);

        errorWaitTimes.put(id, getMinErrorWaitTime(lineItem));
        freezeWaitTimes.put(id, getMinFreezeWaitTime(lineItem));
        noFillWaitTimes.put(id, getMinNoFillWaitTime(lineItem));
    }

    //修改当前ID的等待时间
    private void adjustWaitTimes(String id, AdError error) {
        AdLineItem lineItem = getLineItem(id);

        // Code 3 grows the freeze wait, code 1 the no-fill wait and any other code the error wait;
        // each branch resets all three through getNewestAd and then writes the grown one, so only
        // the kind of the latest failure stays grown.
        if (error.getCode() == 3) {
            // The old value times the delay factor, capped at the maximum, e.g. 2000 with factor 2
            // and cap 10000 gives 4000, then 8000, then 10000 on each further failure.
            int freezeWaitTime = (int) (freezeWaitTimes.get(id) * autoLoadConfig.getDelayFactor());
            if (freezeWaitTime > getMaxFreezeWaitTime(lineItem)) {
                freezeWaitTime = getMaxFreezeWaitTime(lineItem);
            }
            getNewestAd(id);
            freezeWaitTimes.put(id, freezeWaitTime);
        } else if (error.getCode() == 1) {
            int nofillWaitTime =(int) (noFillWaitTimes.get(id)*autoLoadConfig.getDelayFactor());
            if (nofillWaitTime > getMaxNoFillWaitTime(lineItem)) {
                nofillWaitTime = getMaxNoFillWaitTime(lineItem);
            }
            getNewestAd(id);
            noFillWaitTimes.put(id, nofillWaitTime);
        } else {
            int errorWaitTime = (int) (errorWaitTimes.get(id) * autoLoadConfig.getDelayFactor());
            if (errorWaitTime > getMaxErrorWaitTime(lineItem)) {
                errorWaitTime = getMaxErrorWaitTime(lineItem);
            }
            getNewestAd(id);
            errorWaitTimes.put(id, errorWaitTime);
        }
    }
}
