/*
 * Runs one ad unit's waterfall. It puts the unit's line items in order, optionally collects
 * header-bidding bids first, and then requests up to parallelCount line items at a time. Each step
 * runs on a main-looper LoaderHandler and is taken again after every load, failure or per-request
 * timeout. Ad wrappers come from a CachedAdProvider and are kept in loadedAds and readyAds, keyed
 * by line-item id. The loader registers itself as every wrapper's listener, so wrapper callbacks
 * come back here, get tracked, and are forwarded to externalListener or, when that is null, to
 * loaderListener. The notified flag makes sure each load() round reports unit-level success or
 * failure only once, and the handler is stopped when it does.
 */
package com.welsalin.ads.core.internal.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.api.tracker.InnerTrackAdUnitItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.AdStatus;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.NetworkAdapter;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.listener.BannerListener;
import com.welsalin.ads.core.internal.listener.FeedListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;
import com.welsalin.ads.core.internal.listener.InterstitialListener;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;
import com.welsalin.ads.core.internal.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the feed, bidding, interstitial, rewarded and banner listener interfaces because
 * fetchCachedAd installs this object as the listener of every wrapper it obtains, so all wrapper
 * events arrive through the methods below.
 */
public class WaterfallAdLoader<T extends BaseAdWrapper> extends AdLoader<T> implements FeedListener, HeaderBiddingListener2,
        InterstitialListener, RewardedVideoListener, BannerListener {

    /**
     * Log tag built from the ad type name and the unit's short id. It is prefixed to every log
     * line this loader writes.
     */
    String tag;
    /**
     * Guards the replacement and reordering of lineItems, and the iteration in getCurrentAd and
     * filterAds. Other loops over lineItems do not take it, which is why reorders build a new list
     * and assign it instead of sorting in place.
     */
    final Object lock = new Object();
    private LineItemFilter filter;
    private CachedAdProvider<T> adFactory;

    /**
     * The current wrapper for each line item. Having an entry here is all that createAd checks, so
     * removing an entry makes the next fetchCachedAd build a fresh wrapper from adFactory.
     */
    Map<String, T> loadedAds;  // key: lineItem unique id
    /**
     * Holds a previous wrapper that was still reloading when registerAd replaced it. Readiness
     * checks look here before loadedAds, so an older ready ad stays usable while its replacement
     * loads.
     */
    Map<String, T> readyAds;   // key: lineItem unique id
    LoaderHandler handler;

    AdUnitConfig adUnit;
    List<AdLineItem> lineItems;
    /**
     * Line items already requested, or found ready, in this round. loadNextLineItems never
     * requests them again until load() clears the list.
     */
    List<String> attemptedIds;
    /**
     * Line items that failed or refused to load this round. A line item counts as finished for
     * allFailed when it is in this list or in pendingIds.
     */
    List<String> failedIds;
    /**
     * Line items whose request timeout fired while their wrapper was not ready.
     */
    List<String> pendingIds;
    /**
     * Ensures trackAdRequest fires at most once per line item per round, even when bidding and
     * loading both start requests for it.
     */
    private List<String> trackedIds;
    /**
     * Header-bidding requests still waiting for a bid. When it becomes empty, the waterfall
     * starts.
     */
    List<String> headerBiddingIds;
    private boolean loading;
    /**
     * Upper bound on in-flight requests. loadNextLineItems only requests parallelCount minus the
     * number of wrappers still loading.
     */
    int parallelCount;
    private LoadMode.Priority priority;
    /**
     * Set by the first notifySuccess or notifyFailure in a round. Later calls in the same round
     * only stop the handler.
     */
    private boolean notified;
    AdEventListener externalListener;
    /**
     * Fallback receiver. Each forwarding method uses it only when externalListener is null.
     */
    FeedListener loaderListener;
    /**
     * Becomes true once any wrapper accepts innerLoadAd in this round. It stops the "everything
     * attempted" failure at the end of loadNextLineItems while a load is still under way.
     */
    boolean hasLoaded;
    private long startTime;
    private List<AdError> errors;
    /**
     * Number of bids outstanding when the bidding pass ends. timeoutTask compares headerBiddingIds
     * against it to see whether any bid has come back.
     */
    private int headerBidCount;
    /**
     * Banner refresh intervals per line item. They outlive wrappers and reset, so fetchCachedAd
     * can give a replacement banner its predecessor's interval.
     */
    private Map<String, Integer> refreshIntervals = new HashMap<>();  // key: lineItem unique id

    public WaterfallAdLoader(AdUnitConfig adUnit, LineItemFilter filter, CachedAdProvider<T> provider) {
        tag = adUnit.getAdTypeName() + StringDecoder.decode("") + adUnit.getShortId();
        this.filter = filter;
        // Must run before the collections are sized, because lineItemCount reads the lineItems
        // list that setConfig assigns.
        setConfig(adUnit);
        this.adFactory = provider;
        loadedAds = Collections.synchronizedMap(new HashMap<>(lineItemCount()));
        readyAds = Collections.synchronizedMap(new HashMap<>(lineItemCount()));
        // Bound to the main looper, so every loadNextLineItems driven by messages runs on the main
        // thread.
        handler = new LoaderHandler(this, Looper.getMainLooper());
        attemptedIds = Collections.synchronizedList(new ArrayList<String>());
        failedIds = Collections.synchronizedList(new ArrayList<String>());
        pendingIds = Collections.synchronizedList(new ArrayList<String>());
        trackedIds = Collections.synchronizedList(new ArrayList<String>());
        headerBiddingIds = Collections.synchronizedList(new ArrayList<String>());
        // A plain list, not synchronized. Entries are added only in notifyLoadFailed while loading
        // is true, and they become the line-item error list of the unit-level failure.
        errors = new ArrayList<>();
        LogUtil.d(tag, StringDecoder.decode(""));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setConfig(AdUnitConfig adUnit) {
        this.adUnit = adUnit;
        parallelCount = this.adUnit.getLoadMode().getParallelCount();
        priority = this.adUnit.getLoadMode().getPriority();
        synchronized (lock) {
            lineItems = this.adUnit.filterLineItems(filter);
        }
    }

    private int lineItemCount() {
        return lineItems.size();
    }

    @Override
    public void setLoadListener(AdEventListener listener) {
        this.externalListener = listener;
    }

    @Override
    public void setFailListener(FeedListener listener) {
        loaderListener = listener;
    }

    @Override
    public void load() {
        // A second load() while a round is running only logs. Round state is reset only here, and
        // loadedAds, readyAds and refreshIntervals are kept, so cached wrappers carry over to the
        // next round.
        if (!loading) {
            LogUtil.d(tag, StringDecoder.decode("") + adUnit.getLoadMode());
            loading = true;
            attemptedIds.clear();
            hasLoaded = false;
            notified = false;
            failedIds.clear();
            pendingIds.clear();
            trackedIds.clear();
            headerBiddingIds.clear();
            headerBidCount = 0;
            errors.clear();
            startTime = System.currentTimeMillis();
            // SHUFFLE mode orders line items by weighted random draw. Other modes shuffle and then
            // sort. Collections.sort is stable, so line items that compare equal end up in random
            // relative order instead of a fixed one.
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
                shuffleLineItems();
            } else {
                synchronized (lock) {
                    Collections.shuffle(lineItems);
                    Collections.sort(lineItems);
                }
            }
            logLineItems();
            // SHUFFLE mode and AutoLoader subclasses start the waterfall at once. Otherwise bids
            // are gathered first, and the waterfall starts from timeoutTask or from the last bid
            // callback. If no bid request could start, it begins immediately.
            if (adUnit.getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
                LogUtil.d(tag, StringDecoder.decode(""));
                // 委托给 LoaderHandler 开始加载流程
                handler.start();
            } else {
                if (this instanceof AutoLoader) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    // 委托给 LoaderHandler 开始加载流程
                    handler.start();
                } else {
                    if (loadHeaderBidding()) {
                        int timeout = adUnit.getWaterfallTimeout();
                        LogUtil.d(tag, StringDecoder.decode("") +
                                timeout + StringDecoder.decode(""));
                        // Schedules timeoutTask after the unit's waterfall timeout. notifySuccess
                        // and notifyFailure remove it, so it never fires after a round has
                        // finished.
                        handler.postDelayed(timeoutTask, timeout);
                    } else {
                        LogUtil.d(tag, StringDecoder.decode(""));
                        // 委托给 LoaderHandler 开始加载流程
                        handler.start();
                    }
                }
            }
        } else {
            LogUtil.d(tag, StringDecoder.decode(""));
        }
    }

    /**
     * Writes the current order of line items to the log between two marker lines that carry the
     * mode name and the count.
     */
    void logLineItems() {
        String modeName = adUnit.getLoadMode().getMode().name();
        LogUtil.d(tag, StringDecoder.decode("") + modeName + StringDecoder.decode("") +
                lineItems.size() + StringDecoder.decode(""));
        for (AdLineItem lineItem : lineItems) {
            LogUtil.d(tag, lineItem.getDescription());
        }
        LogUtil.d(tag, StringDecoder.decode("") + modeName + StringDecoder.decode("") +
                lineItems.size() + StringDecoder.decode(""));
    }

    /**
     * Weighted random ordering without replacement. Each pass draws one line item from the
     * remaining ones by weight, removes it, and appends it. With weights 1 and 3, the weight-3
     * item comes first three times out of four.
     */
    private void shuffleLineItems() {
        List<AdLineItem> temp = new ArrayList<>(lineItems);
        List<AdLineItem> result = new ArrayList<>();
        for (int i = temp.size(); i > 0; i--) {
            AdLineItem selected = pickWeighted(temp);
            result.add(selected);
            temp.remove(selected);
        }
        synchronized (lock) {
            lineItems = result;
        }
    }

    /**
     * Draws rand in 1..total and returns the first index whose cumulative weight reaches it. With
     * weights 2, 3 and 5, the cumulative values are 2, 5 and 10, so rand 4 picks index 1 because 4
     * > 2 and 4 <= 5. A single item, or a total weight of zero, returns the first element.
     */
    private AdLineItem pickWeighted(List<AdLineItem> data) {
        if (data.size() == 1) {
            return data.get(0);
        }
        int total = 0;
        for (AdLineItem lineItem : data) {
            total += lineItem.getWeight();
        }
        if (total == 0) {
            return data.get(0);
        }
        int rand = new Random().nextInt(total) + 1;
        int[] weights = new int[data.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = cumulativeWeight(i, data);
        }
        int index = -1;
        for (int i = 0; i < weights.length; i++) {
            if (i == 0) {
                if (rand <= weights[i]) {
                    index = i;
                    break;
                }
            } else if (i == weights.length - 1) {
                index = i;
                break;
            } else {
                if (rand > weights[i - 1] && rand <= weights[i]) {
                    index = i;
                    break;
                }
            }
        }
        return data.get(index);
    }

    /**
     * Sums the weights from index 0 through max inclusive. Because pickWeighted calls it for every
     * index, one draw costs quadratic time in the list size.
     */
    private int cumulativeWeight(int max, List<AdLineItem> data) {
        int total = 0;
        for (int i = 0; i <= max; i++) {
            total += data.get(i).getWeight();
        }
        return total;
    }

    /**
     * Returns true only if at least one bid request started. With no network it returns false
     * right away, so load() starts the plain waterfall instead of waiting for the timeout.
     */
    protected boolean loadHeaderBidding() {
        // 对于具有头部竞价接口的adapter, 先收集所有的bid.
        if (!NetworkUtil.isNetworkAvailable(WelsaLinAds.getDefault().getContext())) {
            LogUtil.d(tag, StringDecoder.decode(""));
            return false;
        }
        boolean started = false;
        for (AdLineItem lineItem : lineItems) {
            if (lineItem.isHeaderBidding()) {
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                prepareLineItem(lineItem);
                if (requestHeaderBidding(lineItem)) {
                    started = true;
                }
                // Assigned on every bidding line item, so after the loop it equals the number of
                // bids still outstanding. A synchronous failure callback has already removed its
                // id by then.
                headerBidCount = headerBiddingIds.size();
            }
        }
        return started;
    }

    /**
     * Obtains or creates the wrapper and asks it to bid. An accepted bid is tracked once and added
     * to headerBiddingIds. A refused bid marks the line item failed. A missing wrapper is reported
     * through onHeaderBiddingFailed, which may start the waterfall.
     */
    private boolean requestHeaderBidding(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<T> result = fetchCachedAd(lineItem);
        T ad = result.value;
        if (ad != null) {
            if (ad.innerHeaderBidding()) {
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                if (!trackedIds.contains(lineItem.getId())) {
                    trackedIds.add(lineItem.getId());
                    WelsaLinAdsTracker.getInstance().trackAdRequest(
                            InnerTrackItem.create()
                                    .setLineItem(lineItem)
                                    .setLineItemRequestId(lineItemRequestId(ad))
                                    .setAdUnitRequestId(adUnitRequestId(ad))
                    );
                }
                headerBiddingIds.add(lineItem.getId());
                return true;
            } else {
                failedIds.add(lineItem.getId());
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            }
        } else {
            AdError error = result.error;
            onHeaderBiddingFailed(lineItem.getId(), error);
        }
        return false;
    }

    /**
     * Ready means either the wrapper kept in readyAds or the current one in loadedAds reports
     * innerIsReady. A line item with neither stored is not ready.
     */
    boolean isAdReady(AdLineItem lineItem) {
        BaseAdWrapper ad = readyAds.get(lineItem.getId());
        if (ad != null && ad.innerIsReady()) {
            return true;
        }
        T newAd = createAd(lineItem);
        if (newAd != null && newAd.innerIsReady()) {
            return true;
        }
        return false;
    }

    /**
     * One waterfall step. It picks a winner among ready ads, checks the end conditions, then tops
     * up in-flight requests to parallelCount. Under ECPM priority a ready ad wins only when no
     * wrapper still loading has a higher eCPM: ready at 5 with one loading at 8 waits, ready at 8
     * with one loading at 5 wins.
     */
    protected void loadNextLineItems() {
        // 遍历lineItems列表来得到可用广告的数量以及第一个可用广告所在位置，
        // 但这里只需要得到第一个可用广告即可，因为列表已经排序，只要第一个可用广告拿到，
        // 后面的广告肯定不会是ecpm最高的。
        int readyCount = 0;
        String firstReadyId = null;
        for (AdLineItem lineItem : lineItems) {
            if (isAdReady(lineItem)) {
                // Ready line items are marked attempted, so the request loop below does not
                // request them again.
                if (!attemptedIds.contains(lineItem.getId())) {
                    attemptedIds.add(lineItem.getId());
                }
                if (firstReadyId == null) {
                    firstReadyId = lineItem.getId();
                }
                readyCount++;
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            }
        }
        if (readyCount > 0) {
            if (priority == LoadMode.Priority.TIME) {
                notifySuccess(firstReadyId);
                return;
            } else if (priority == LoadMode.Priority.ECPM) {
                if (!hasHigherEcpm(firstReadyId)) {
                    notifySuccess(firstReadyId);
                    return;
                }
            }
        }

        // Checked before any new requests: if every line item has already failed or timed out, the
        // unit fails now.
        if (allFailed()) {
            LogUtil.d(tag, StringDecoder.decode(""));
            notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
            return;
        }

        // With no network, the round fails only when nothing is in flight. Otherwise it keeps
        // going so outstanding requests can still finish.
        if (!NetworkUtil.isNetworkAvailable(WelsaLinAds.getDefault().getContext())) {
            LogUtil.d(tag, StringDecoder.decode(""));
            if (countReady() == 0) {
                LogUtil.d(tag, StringDecoder.decode(""));
                notifyFailure(AdError.NETWORK_ERROR().innerMessage(StringDecoder.decode("")));
                return;
            }
        }

        // countReady counts wrappers that are still loading, so this is the number of free slots.
        // With parallelCount 3 and one in flight, up to two new requests start. A count of zero or
        // less breaks the loop immediately.
        int readyCountAfterchange = countReady();
        int requestCount = parallelCount - readyCountAfterchange;
        int count = 0;
        // Only requests that actually start use up a slot. A line item that fails to start is
        // marked attempted, and the loop moves on to the next one in order.
        for (AdLineItem lineItem : lineItems) {
            if (count >= requestCount) {
                break;
            }
            if (!attemptedIds.contains(lineItem.getId())) {
                if (!lineItem.isHeaderBidding()) {
                    attemptedIds.add(lineItem.getId());
                    prepareLineItem(lineItem);
                    if (tryLoadLineItem(lineItem)) {
                        count++;
                    } else {
                        LogUtil.d(tag, StringDecoder.decode(""));
                    }
                } else {
                    // A bidding line item is requested only after its bid has returned. Until then
                    // it stays unattempted and is reconsidered on a later step.
                    boolean isReady = false;
                    if (lineItem.isHeaderBidding()) {
                        T headerBiddingAd = createAd(lineItem);
                        if (headerBiddingAd != null && headerBiddingAd.innerIsHeaderBiddingReady()) {
                            isReady = true;
                        }
                    }
                    if (isReady) {
                        attemptedIds.add(lineItem.getId());
                        prepareLineItem(lineItem);
                        if (tryLoadLineItem(lineItem)) {
                            count++;
                        } else {
                            LogUtil.d(tag, StringDecoder.decode(""));
                        }
                    } else {
                        // 头部竞价尚未完成，本轮跳过
                        LogUtil.d(tag, StringDecoder.decode(""));
                    }
                }
            } else {
                LogUtil.d(tag, StringDecoder.decode(""));
            }
        }

        // Checked again because the requests just issued may have failed synchronously and added
        // their ids to failedIds.
        if (allFailed()) {
            LogUtil.d(tag, StringDecoder.decode(""));
            notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
            return;
        }

        // Every line item has been attempted and none accepted a load, so nothing further can
        // succeed in this round.
        if (attemptedIds.size() == lineItems.size() &&
                !hasLoaded) {
            notifyFailure(AdError.INTERNAL_ERROR().innerMessage(StringDecoder.decode("")));
        }
    }

    /**
     * Clears out a stale entry in readyAds that is neither reloading nor ready. Unless
     * adUnit.isFlagged() is true, a current wrapper that is not ready but can load, or can bid for
     * bidding items, is passed to registerAd so that a fresh wrapper is fetched on the next
     * request.
     */
    void prepareLineItem(AdLineItem lineItem) {
        // 如果广告为未加载或者无广告失效, 则重新加载广告
        BaseAdWrapper oldAd = readyAds.get(lineItem.getId());
        if (oldAd != null && !oldAd.getStatus().isReloading()
                && !oldAd.innerIsReady()) {
            readyAds.remove(lineItem.getId());
        }
        if (!adUnit.isFlagged()) {
            T newAd = createAd(lineItem);
            if (newAd != null && !newAd.innerIsReady()) {
                if (lineItem.isHeaderBidding()) {
                    if (newAd.innerCanHeaderBidding()) {
                        registerAd(newAd, lineItem);
                        LogUtil.d(tag, StringDecoder.decode(""));
                    }
                } else {
                    if (newAd.innerCanLoad()) {
                        registerAd(newAd, lineItem);
                        LogUtil.d(tag, StringDecoder.decode(""));
                    }
                }
            }
        }
    }

    /**
     * Removes the wrapper from loadedAds, so createAd returns null and fetchCachedAd asks
     * adFactory for a new one. A wrapper that is reloading is kept in readyAds instead of being
     * dropped.
     */
    private void registerAd(T ad, AdLineItem lineItem) {
        loadedAds.remove(lineItem.getId());
        if (ad.getStatus().isReloading()) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            readyAds.put(lineItem.getId(), ad);
        }
        if (ad instanceof BannerAd) {
            refreshIntervals.put(lineItem.getId(), ((BannerAd) ad).getRefreshInterval());
        }
    }

    /**
     * In SHUFFLE mode, bidding line items bid at the moment they come up in the order, with a
     * timeout covering both the bid and the request. Every other case loads directly. A wrapper
     * that cannot be obtained is reported as a load failure, unless the id has already failed.
     */
    private boolean tryLoadLineItem(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<T> result = fetchCachedAd(lineItem);
        T ad = result.value;
        if (ad != null) {
            if (adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE
                    || !lineItem.isHeaderBidding()) {
                return loadAdWithLineItem(ad, lineItem);
            } else {
                boolean ret = requestHeaderBidding(lineItem);
                if (ret) {
                    // 在超时后进行广告加载
                    scheduleRequestTimeout(lineItem, true);
                }
                return ret;
            }
        } else {
            if (!failedIds.contains(lineItem.getId())) {
                AdError error = result.error;
                onAdFailedToLoad(lineItem.getId(), error);
            }
            return false;
        }
    }

    /**
     * On acceptance, the round is marked as having a load in progress, a request timeout is armed,
     * and the request is tracked once. A bidding line item whose bid is still outstanding is not
     * marked failed when it refuses.
     */
    private boolean loadAdWithLineItem(T ad, AdLineItem lineItem) {
        if (ad.innerLoadAd()) {
            hasLoaded = true;
            // 在超时后进行广告加载
            scheduleRequestTimeout(lineItem, false);
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            if (!trackedIds.contains(lineItem.getId())) {
                trackedIds.add(lineItem.getId());
                WelsaLinAdsTracker.getInstance().trackAdRequest(
                        InnerTrackItem.create()
                                .setLineItem(lineItem)
                                .setLineItemRequestId(lineItemRequestId(ad))
                                .setAdUnitRequestId(adUnitRequestId(ad))
                );
            }
            return true;
        } else {
            if (lineItem.isHeaderBidding() && headerBiddingIds.contains(lineItem.getId())) {
                return false;
            } else {
                failedIds.add(lineItem.getId());
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                return false;
            }
        }
    }

    /**
     * Posts a MSG_REQUEST_TIMEOUT carrying the line item. For a bidding line item in header mode,
     * the delay is the request timeout plus the bid timeout; for example, 3000 plus 1000 gives
     * 4000 ms. In every other case it is the request timeout alone.
     */
    private void scheduleRequestTimeout(AdLineItem lineItem, boolean header) {
        Message message = new Message();
        message.what = LoaderHandler.MSG_REQUEST_TIMEOUT;
        message.obj = lineItem;
        if (header) {
            long delay = lineItem.isHeaderBidding() ? (
                    lineItem.getRequestTimeOut() + lineItem.getHeaderBiddingTimeOut()
            ) : lineItem.getRequestTimeOut();
            handler.sendMessageDelayed(message, delay);
        } else {
            long delay = lineItem.getRequestTimeOut();
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * True when every line item is in failedIds or pendingIds. An empty lineItems list also
     * returns true, so a unit with no line items fails on its first step.
     */
    boolean allFailed() {
        for (AdLineItem lineItem : lineItems) {
            String id = lineItem.getId();
            if (!failedIds.contains(id) && !pendingIds.contains(id)) {
                if (headerBiddingIds.contains(id)) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A line item that cannot be found counts as eCPM 0, so any wrapper still loading with a
     * positive eCPM is treated as higher.
     */
    private boolean hasHigherEcpm(String id) {
        AdLineItem successed = getLineItem(id);
        float ecpm = successed != null ? successed.getEcpm() : 0;
        for (AdLineItem lineItem : lineItems) {
            BaseAdWrapper adWrapper = loadedAds.get(lineItem.getId());
            if (adWrapper != null) {
                AdStatus status = adWrapper.getStatus();
                if (status.isLoading() && !status.shouldReload() &&
                        lineItem.getEcpm() > ecpm) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A lookup only: it returns the wrapper stored in loadedAds for the line item, or null. New
     * wrappers are built only in fetchCachedAd.
     */
    @Override
    public T createAd(AdLineItem lineItem) {
        if (loadedAds.containsKey(lineItem.getId())) {
            return loadedAds.get(lineItem.getId());
        } else {
            return null;
        }
    }

    public boolean hasReadyAd() {
        return getCurrentAd() != null;
    }

    /**
     * Walks line items in their current order, so the first ready one is the highest ranked. For
     * each line item, the readyAds wrapper is preferred over the loadedAds one.
     */
    @Override
    public T getCurrentAd() {
        synchronized (lock) {
            for (AdLineItem lineItem : lineItems) {
                // 优先返回已准备好的广告
                BaseAdWrapper ready = readyAds.get(lineItem.getId());
                if (ready != null && ready.innerIsReady()) {
                    return (T) ready;
                }
                // 没有准备好的广告就返回已加载的广告
                BaseAdWrapper loaded = loadedAds.get(lineItem.getId());
                if (loaded != null && loaded.innerIsReady()) {
                    return (T) loaded;
                }
            }
            // 什么广告都没有
            return null;
        }
    }

    /**
     * Collects every ready wrapper from both maps. A single line item can contribute two entries.
     */
    @Override
    public List<T> getLoadedAds() {
        return filterAds(new AdPredicate<T>() {
            @Override
            public boolean matches(T ad) {
                return ad != null && ad.innerIsReady();
            }
        });
    }

    /**
     * Returns every stored wrapper from both maps, whatever its status.
     */
    @Override
    public List<T> getFailedAds() {
        return filterAds(new AdPredicate<T>() {
            @Override
            public boolean matches(T ad) {
                return ad != null;
            }
        });
    }

    /**
     * Runs under lock and tests the readyAds entry before the loadedAds entry for each line item,
     * so the result follows list order.
     */
    private List<T> filterAds(@NonNull AdPredicate<T> predicate) {
        List<T> result = new ArrayList<>();
        synchronized (lock) {
            for (AdLineItem lineItem : lineItems) {
                BaseAdWrapper ready = readyAds.get(lineItem.getId());
                if (predicate.matches((T) ready)) {
                    result.add((T) ready);
                }
                BaseAdWrapper loaded = loadedAds.get(lineItem.getId());
                if (predicate.matches((T) loaded)) {
                    result.add((T) loaded);
                }
            }
            return result;
        }
    }

    /**
     * Counts wrappers whose status is loading and does not need a reload; this is the in-flight
     * figure that loadNextLineItems uses. The values are copied into a list first instead of
     * iterating the synchronized map's view directly.
     */
    int countReady() {
        int count = 0;
        List<T> ads = new ArrayList<>(loadedAds.values());
        for (int i = 0; i < ads.size(); i++) {
            AdStatus status = ads.get(i).getStatus();
            if (status.isLoading() && !status.shouldReload()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Reuses the stored wrapper when there is one. Otherwise it loads one from adFactory, sets
     * this loader as its listener (the feed listener for NativeFeedAdLoader wrappers), restores
     * any remembered banner interval, and stores it. A null value must come with an error, because
     * that error is logged.
     */
    @NonNull
    CachedAdProvider.ResultHolder<T> fetchCachedAd(AdLineItem lineItem) {
        CachedAdProvider.ResultHolder<T> result = new CachedAdProvider.ResultHolder<>();
        T ad = createAd(lineItem);
        if (ad == null) {
            result = adFactory.load(lineItem);
            T newly = result.value;
            if (newly != null) {
                if (newly instanceof NativeFeedAdLoader) {
                    ((NativeFeedAdLoader) newly).setFeedAdListener(WaterfallAdLoader.this);
                } else {
                    newly.setAdListener(WaterfallAdLoader.this);
                }
                if (newly instanceof BannerAd && refreshIntervals.containsKey(lineItem.getId())) {
                    int oldInterval = refreshIntervals.get(lineItem.getId());
                    ((BannerAd) newly).setRefreshInterval(oldInterval);
                }
                newly.setHeaderBiddingListener(WaterfallAdLoader.this);  // 头部竞价广告设置头部竞价监听器
                loadedAds.put(lineItem.getId(), newly);
            } else {
                LogUtil.e(tag, result.error.toString());
            }
        } else {
            result.value = ad;
        }
        return result;
    }

    /**
     * The listeners are cleared first, so callbacks from wrappers being destroyed are not
     * forwarded. Stopping the handler drops queued steps and request timeouts.
     */
    @Override
    public void reset() {
        LogUtil.d(tag, StringDecoder.decode(""));
        // 释放资源
        externalListener = null;
        loaderListener = null;
        handler.stop();
        for (T a : loadedAds.values()) {
            destroyAd(a);
        }
        for (T a: readyAds.values()) {
            destroyAd(a);
        }
        // NativeFeedAdLoader和BannerAd的refreshInterval不清除
    }

    /**
     * The listener is detached before innerDestroy, so any event the wrapper raises during
     * teardown does not reach this loader.
     */
    private void destroyAd(T ad) {
        if (ad instanceof NativeFeedAdLoader) {
            ((NativeFeedAdLoader) ad).setFeedAdListener(null);
        } else {
            ad.setAdListener(null);
        }
        ad.innerDestroy();
    }

    /**
     * The timeout task and queued messages are cancelled on every call, even a late one. Only the
     * first call in a round notifies bidders, the listener and the tracker, clears loading, and
     * reports the load time since load().
     */
    void notifySuccess(String id) {
        handler.removeCallbacks(timeoutTask);
        handler.stop();
        if (!notified) {
            notified = true;
            AdLineItem lineItem = getLineItem(id);
            notifyHeaderBiddingResults(lineItem);   // 通知头部竞价广告他的广告是否投标成功
            if (externalListener != null) {
                externalListener.onAdLoaded(id);
            } else if (loaderListener != null) {
                loaderListener.onAdLoaded(id);
            }
            loading = false;
            long spentTime = System.currentTimeMillis() - startTime;  // 广告加载耗时
            LogUtil.d(tag, StringDecoder.decode("") +
                    spentTime / 1000f + StringDecoder.decode(""));
            SecondaryLineItem secondaryLineItem = null;
            BaseAdWrapper adWrapper = null;
            if (lineItem != null) {
                adWrapper = createAd(lineItem);
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            }
            WelsaLinAdsTracker.getInstance().trackAdUnitLoaded(
                    new InnerTrackAdUnitItem()
                            .setAdUnit(adUnit)
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(adWrapper != null ? adWrapper.getSecondaryLineItem() : secondaryLineItem)
                            .setLoadSpentTime(spentTime)   // 本次瀑布流广告加载的时间
            );
        }
    }

    /**
     * Uses second-price reporting. A bidding winner is charged the eCPM of the next item in the
     * list, so with 10 (the winner), 7 and 5 it pays 7, and it pays 0 when it is last. A
     * non-bidding winner reports its own eCPM.
     */
    void notifyHeaderBiddingResults(AdLineItem winner) {
        LogUtil.d(tag, StringDecoder.decode(""));
        if (winner == null) {
            return;
        }

        try {
            // If the winner is not found in the list, indexOf gives -1. In that case no index
            // passes the win test below, and every bidding line item receives a loss notice.
            int winnerIndex = lineItems.indexOf(winner);
            double winnerPrice = 0.0;

            // 若为投标类型广告， 则其成交价是在其排名之后的那个广告竞价
            // 如果是非竞价类型广告，则按照自己的竞价进行上报
            if (winner.isHeaderBidding()) {
                if (winnerIndex + 1 < lineItems.size()) {
                    AdLineItem nextOne = lineItems.get(winnerIndex + 1);
                    if (nextOne != null) {
                        winnerPrice = nextOne.getEcpm();
                    }
                }
            } else {
                winnerPrice = winner.getEcpm();
            }

            boolean winnerNotifySent = false;
            for (AdLineItem lineItem : lineItems) {
                if (!lineItem.isHeaderBidding()) {
                    continue;
                }

                // fetchCachedAd can also create and store a wrapper here for a bidding line item
                // that has none, just to deliver its notice.
                T ad = fetchCachedAd(lineItem).value;
                if (ad == null) {
                    continue;
                }

                int index = lineItems.indexOf(lineItem);
                // A bidding line item ranked at or above the winner gets a win notice when its bid
                // or ad is ready. A wrapper that is merely loading qualifies only if no win notice
                // has been sent yet. All others get a loss notice carrying the winner's eCPM.
                if (index <= winnerIndex && (ad.innerIsHeaderBiddingReady() || ad.innerIsReady() ||
                        (ad.getStatus().isLoading() && !winnerNotifySent))) {
                    // winner
                    LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                    ad.innerNotifyHeaderBiddingWin(BidWinNotice.Builder(BidWinNotice.WinType.BID)
                            .setBeatPrice(winnerPrice).build());
                    winnerNotifySent = true;
                } else {
                    //loser
                    LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
                    ad.innerNotifyHeaderBiddingLoss(BidLossNotice.Builder(BidLossNotice.LossType.BID)
                            .setWinnerPrice(winner.getEcpm()).build());
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(tag, StringDecoder.decode(""));
    }

    /**
     * Marks the error as unit-level for this ad unit and attaches the line-item errors collected
     * in this round, plus the time since load(). The listener receives an empty id.
     */
    void notifyFailure(AdError error) {
        handler.removeCallbacks(timeoutTask);
        handler.stop();
        if (!notified) {
            notified = true;
            error.setIsAdUnitLevelError(true, adUnit).setLineItemErrorList(errors);
            error.setAdUnitFailedSpentTime(System.currentTimeMillis() - startTime);
            if (externalListener != null) {
                externalListener.onAdFailedToLoad("", error);
            } else if (loaderListener != null) {
                loaderListener.onAdFailedToLoad("", error);
            }
            loading = false;
            WelsaLinAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, error);
        }
    }

    /**
     * Request ids come from the stored wrapper. Without one, the tracker receives an empty string.
     */
    private String lineItemRequestIdFor(AdLineItem lineItem) {
        return lineItemRequestId(loadedAds.get(lineItem.getId()));
    }

    String lineItemRequestId(T ad) {
        return ad != null ? ad.getLineItemRequestId() : "";
    }

    private String adUnitRequestIdFor(AdLineItem lineItem) {
        return adUnitRequestId(loadedAds.get(lineItem.getId()));
    }

    String adUnitRequestId(T ad) {
        return ad != null ? ad.getAdUnitRequestId() : "";
    }

    /**
     * Prefers the line item recorded on the stored wrapper, which may carry an updated eCPM, over
     * the configuration lookup by id.
     */
    protected AdLineItem getLineItem(String id){
        if (loadedAds.containsKey(id)) {
            BaseAdWrapper adWrapper = loadedAds.get(id);
            if (adWrapper != null) {
                return (AdLineItem) adWrapper.getLineItem();
            }
        }
        return adUnit.findLineItem(id);
    }

    /**
     * Chooses between the two stored wrappers by their status end time, using selectAd.
     */
    private T getOldestAd(String id) {
        return selectAd(id, new TimestampProvider<T>() {
            @Override
            public long getTimestamp(T ad) {
                return ad.getStatus().getEndTime();
            }
        });
    }

    private T getNewestAd(String id) {
        return selectAd(id, new TimestampProvider<T>() {
            @Override
            public long getTimestamp(T ad) {
                return ad.getStatus().getResponseTime();
            }
        });
    }

    private T getBestFeedAd(String id, final Feed adFeed) {
        return selectAd(id, new TimestampProvider<T>() {
            @Override
            public long getTimestamp(T ad) {
                return ad.getStatus().getRecordedEndTime(adFeed != null ? adFeed.getOriginData() : null);
            }
        });
    }

    /**
     * Picks the wrapper whose timestamp is most recent. A missing wrapper counts as an interval of
     * now, so any stored one beats it. For example, ready 1000 ms ago against loaded 5000 ms ago
     * returns the ready one; a tie returns the loaded one.
     */
    private T selectAd(String id, TimestampProvider<T> provider) {
        T result = null;
        long now = System.currentTimeMillis();
        BaseAdWrapper ready = readyAds.get(id);
        long readyInterval = ready != null ? now - provider.getTimestamp((T) ready) : now;
        BaseAdWrapper loaded = loadedAds.get(id);
        long loadedInterval = loaded != null ? now - provider.getTimestamp((T) loaded) : now;
        if (readyInterval < loadedInterval) {
            result = (T) ready;
        } else {
            result = (T) loaded;
        }
        return result;
    }

    /**
     * Clears the pending mark, then re-sorts when a bid has changed the eCPM, outside SHUFFLE
     * mode. Bidding line items go to callbackListener instead of trackAdLoaded. If the round is
     * still running, the next step runs directly on the main thread and is posted otherwise.
     */
    @Override
    public void onAdLoaded(String id) {
        pendingIds.remove(id);
        T newest = getOldestAd(id);
        long duration = newest != null ? newest.getStatus().getLoadDuration() : 0;
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            if (lineItem.hasUpdatedEcpm() && adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE) {
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getEcpmString());
                synchronized (lock) {
                    // Builds and sorts a copy instead of sorting in place, so a loop already
                    // iterating the old list is not disturbed.
                    lineItems = new ArrayList<>(lineItems);
                    Collections.shuffle(lineItems);  // placement id随机
                    Collections.sort(lineItems);
                }
                logLineItems();
            }
            if (!notified) {
                LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            }
            InnerTrackItem item = InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(newest != null ? newest.getSecondaryLineItem() : null)
                    .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                    .setAdUnitRequestId(adUnitRequestIdFor(lineItem))
                    .setDuration(duration)    // 当前广告加载的时间
                    .setAdContentInfo(
                            newest != null ? ((NetworkAdapter) newest).getAdContentInfo() :
                                    new AdContentInfo()
                    );
            if (!lineItem.isHeaderBidding()) {
                WelsaLinAdsTracker.getInstance().trackAdLoaded(item);
            } else {
                WelsaLinAdsTracker.getInstance().callbackListener(item);
            }
        }
        if (!notified) {
            LogUtil.d(tag, StringDecoder.decode("") +
                    duration / 1000f + StringDecoder.decode(""));
        }
        if (loading) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadNextLineItems();
            } else {
                handler.resume();
            }
        }
    }

    /**
     * Uses the wrapper with the latest response time and reports its response duration with the
     * show event.
     */
    @Override
    public void onAdShown(String id) {
        T newest = getNewestAd(id);
        long duration = newest != null ? newest.getStatus().getResponseDuration() : 0;
        String sceneId = newest != null ? newest.getSceneId() : null;
        float duration_seconds = duration / 1000f;
        LogUtil.d(tag, StringDecoder.decode("") + duration_seconds +
                StringDecoder.decode(""));
        notifyAdShown(id, sceneId, null, duration,
                newest != null ? newest.getSecondaryLineItem() : null,
                newest != null ? ((NetworkAdapter) newest).getAdContentInfo() : null);
    }

    /**
     * Feed callbacks are routed as follows: onFeedLoaded reports a show, onFeedClosed reports a
     * click, and onFeedClicked reports a close. The matching feed method on loaderListener is
     * called in each case.
     */
    @Override
    public void onFeedLoaded(String id, @Nullable Feed adFeed) {
        T optimalAd = getBestFeedAd(id, adFeed);
        long duration = optimalAd != null ?
                optimalAd.getStatus().getRecordedDuration(adFeed != null ? adFeed.getOriginData() : null) : 0;
        float duration_seconds = duration / 1000f;
        LogUtil.d(tag, StringDecoder.decode("") + duration_seconds +
                StringDecoder.decode(""));
        notifyAdShown(id, adFeed != null ? adFeed.getSceneId() : null, adFeed,
                duration,
                optimalAd != null ? optimalAd.getSecondaryLineItem() : null,
                optimalAd != null ? ((NetworkAdapter) optimalAd).getAdContentInfo(adFeed) : null);
    }

    /**
     * Tracks the show and records it for frequency capping. For the network constant checked here,
     * a feed show with no secondary line item is also tracked as a show error. The listener is
     * called even when the line item is unknown.
     */
    void notifyAdShown(String id, String sceneId, Feed feed, long duration,
                       SecondaryLineItem secondaryLineItem,
                       AdContentInfo adContentInfo) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            if (lineItem.getNetwork() == Network.MOBRAIN &&
                    secondaryLineItem == null && feed != null) {
                LogUtil.d(tag, StringDecoder.decode(""));
                WelsaLinAdsTracker.getInstance().trackGroMoreAdShownError(
                        InnerTrackItem.create()
                                .setLineItem(lineItem)
                                .setSecondaryLineItem(null)
                                .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                                .setSceneId(sceneId)
                                .setDuration(duration)
                                .setFeedIndex(feed.getFeedIndex())
                                .setAdContentInfo(adContentInfo),
                        feed);
            }
            WelsaLinAdsTracker.getInstance().trackAdShown(InnerTrackItem.create()
                    .setLineItem(lineItem)
                    .setSecondaryLineItem(secondaryLineItem)
                    .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                    .setSceneId(sceneId)
                    .setDuration(duration)
                    .setFeedIndex(feed != null ? feed.getFeedIndex() : -1)
                    .setAdContentInfo(adContentInfo)
            );
            FrequencyCapManager.getInstance().recordShown(lineItem);
        }
        if (externalListener != null) {
            externalListener.onAdShown(id);
        } else if (loaderListener != null) {
            loaderListener.onFeedLoaded(id, feed);
        }
    }

    @Override
    public void onAdClicked(String id) {
        notifyAdClicked(id, null);
    }

    @Override
    public void onFeedClosed(String id, @Nullable Feed adFeed) {
        notifyAdClicked(id, adFeed);
    }

    /**
     * Only logs the click. Tracking clicks is not done here; the event is just forwarded to
     * externalListener, or to loaderListener as a feed close.
     */
    private void notifyAdClicked(String id, Feed adFeed) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
        }
        // 回调外部进行处理
        if (externalListener != null) {
            externalListener.onAdClicked(id);
        } else if (loaderListener != null) {
            loaderListener.onFeedClosed(id, adFeed);
        }
    }

    /**
     * Reads the render duration and scene from the loadedAds wrapper and tracks the event as a
     * skip. externalListener must implement BannerListener whenever this fires, because it is cast
     * without a check.
     */
    @Override
    public void onBannerClicked(String id) {
        BaseAdWrapper adWrapper = loadedAds.get(id);
        long interval = 0;
        String sceneId = null;
        if (adWrapper != null) {
            interval = adWrapper
                    .getStatus().getRenderDuration();
            LogUtil.d(tag, StringDecoder.decode("") +
                    interval / 1000f + StringDecoder.decode(""));
            sceneId = adWrapper.getSceneId();
        }
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            WelsaLinAdsTracker.getInstance().trackAdSkipped(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(adWrapper != null ? adWrapper.getSecondaryLineItem() : null)
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setSceneId(sceneId)
                            .setDuration(interval)
            );
        }
        if (externalListener != null) {
            ((BannerListener) externalListener).onBannerClicked(id);
        }
    }

    /**
     * The wrapper's response time becomes the start of the interval measured in notifyClosed. With
     * no wrapper it is 0, and no interval is measured.
     */
    @Override
    public void onAdClosed(String id) {
        T newest = getNewestAd(id);
        notifyClosed(id, newest, null, newest != null ? newest.getStatus().getResponseTime() : 0);
    }

    @Override
    public void onFeedClicked(String id, @Nullable Feed adFeed) {
        T newest = getNewestAd(id);
        notifyClosed(id, newest, adFeed, newest != null ?
                newest.getStatus().getRecordedEndTime(adFeed != null ? adFeed.getOriginData() : null) : 0);
    }

    /**
     * The interval runs from startTime to now and is cast to int; for example, a close 12 seconds
     * after the response gives 12000. A startTime of 0 or less leaves it at 0.
     */
    private void notifyClosed(String id, T newest, Feed adFeed, long startTime) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            int interval = 0;
            if (startTime > 0L) {
                interval = (int) (System.currentTimeMillis() - startTime);
                LogUtil.d(tag, StringDecoder.decode("") +
                        interval + StringDecoder.decode(""));
            }
            AdContentInfo adContentInfo = newest != null ? ((NetworkAdapter) newest).getAdContentInfo()
                    : new AdContentInfo();
            // For feed closes, the feed's original network data is attached to the content info
            // before tracking.
            if (adFeed != null) {
                adContentInfo.setNetworkAd(adFeed.getOriginData());
            }
            WelsaLinAdsTracker.getInstance().trackAdClosed(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(newest != null ? newest.getSecondaryLineItem() : null)
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setAdContentInfo(adContentInfo)
                            .setDuration(interval)  //广告上次展示到开始关闭过程的时间
                            .setSceneId(newest != null ? newest.getSceneId() : null)
            );
        }
        if (externalListener != null) {
            externalListener.onAdClosed(id);
        } else if (loaderListener != null) {
            loaderListener.onFeedClicked(id, adFeed);
        }
    }

    @Override
    public void onAdFailedToLoad(String id, AdError error) {
        notifyLoadFailed(id, error, false);
    }

    /**
     * Every failure is tracked and marked failed. While a round is running, the error is kept for
     * the unit-level report and the waterfall moves on. A bid failure restarts it only after the
     * last outstanding bid is gone and the handler is stopped, which is the case during the
     * bidding phase.
     */
    private void notifyLoadFailed(String id, AdError error, boolean header) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            error.setLineItem(lineItem);
            if (!notified) {
                LogUtil.e(tag, StringDecoder.decode("") + error);
            }
            WelsaLinAdsTracker.getInstance().trackAdFailedToLoad(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setAdError(error)
            );
        }
        failedIds.add(id);
        if (loading) {
            errors.add(error);
            if (header) {
                if (headerBiddingIds.isEmpty()) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    if (handler.active) {
                        LogUtil.d(tag, StringDecoder.decode(""));
                        handler.start();
                    }
                }
            } else {
                handler.resume();
            }
        }
    }

    /**
     * Tracked as a video start and forwarded to whichever of the two listener types
     * externalListener implements.
     */
    @Override
    public void onInterstitialLoaded(String id) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            T ad = createAd(lineItem);
            WelsaLinAdsTracker.getInstance().trackVideoStarted(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(ad != null ? ad.getSecondaryLineItem() : null)
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setSceneId(ad != null ? ad.getSceneId() : null)
            );
        }
        if (externalListener instanceof InterstitialListener) {
            ((InterstitialListener) externalListener).onInterstitialLoaded(id);
        } else if (externalListener instanceof RewardedVideoListener) {
            ((RewardedVideoListener) externalListener).onInterstitialLoaded(id);
        }
    }

    /**
     * Tracked as a video completion and forwarded in the same way as onInterstitialLoaded.
     */
    @Override
    public void onInterstitialClosed(String id) {
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            T ad = createAd(lineItem);
            WelsaLinAdsTracker.getInstance().trackVideoCompleted(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(ad != null ? ad.getSecondaryLineItem() : null)
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setSceneId(ad != null ? ad.getSceneId() : null)
            );
        }
        if (externalListener instanceof InterstitialListener) {
            ((InterstitialListener) externalListener).onInterstitialClosed(id);
        } else if (externalListener instanceof RewardedVideoListener) {
            ((RewardedVideoListener) externalListener).onInterstitialClosed(id);
        }
    }

    /**
     * The secondary line item comes from the line item itself here, not from the wrapper, unlike
     * the show and close events.
     */
    @Override
    public void onRewardGranted(AdLineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            T ad = createAd(lineItem);
            WelsaLinAdsTracker.getInstance().trackRewarded(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(lineItem.getSecondaryLineItem())
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setSceneId(ad != null ? ad.getSceneId() : null)
            );
        }
        if (externalListener instanceof RewardedVideoListener) {
            ((RewardedVideoListener) externalListener).onRewardGranted(lineItem, rewardItem);
        }
    }

    /**
     * The reward status is passed to trackRewardFailed, then forwarded unchanged to a
     * rewarded-video externalListener.
     */
    @Override
    public void onRewardEarned(AdLineItem lineItem, int rewardStatus) {
        if (lineItem != null) {
            LogUtil.d(tag, StringDecoder.decode("") + lineItem.getDescription());
            T ad = createAd(lineItem);
            WelsaLinAdsTracker.getInstance().trackRewardFailed(
                    InnerTrackItem.create()
                            .setLineItem(lineItem)
                            .setSecondaryLineItem(lineItem.getSecondaryLineItem())
                            .setLineItemRequestId(lineItemRequestIdFor(lineItem))
                            .setSceneId(ad != null ? ad.getSceneId() : null),
                    rewardStatus
            );
        }
        if (externalListener instanceof RewardedVideoListener) {
            ((RewardedVideoListener) externalListener).onRewardEarned(lineItem, rewardStatus);
        }
    }

    /**
     * Stores the bid as the line item's eCPM. Outside SHUFFLE mode, it re-sorts the list, removes
     * the bid from the outstanding ones, and, once none remain in a running round, starts a
     * stopped handler or resumes a running one. In SHUFFLE mode, the id stays in headerBiddingIds
     * and the order is left unchanged.
     */
    @Override
    public void onHeaderBiddingLoaded(String id, HeaderBiddingResponse response) {
        float eCPM = (float) response.getECPM();
        AdLineItem lineItem = getLineItem(id);
        if (lineItem != null) {
            lineItem.updateEcpm(eCPM);
            LogUtil.d(tag, StringDecoder.decode("") + eCPM +
                    StringDecoder.decode("") + lineItem.getDescription());
        }
        BaseAdWrapper loaded;
        loaded = loadedAds.get(id);
        if (loaded != null) {
            float duration = loaded.getStatus().getLoadDuration() / 1000f;
            LogUtil.d(tag, StringDecoder.decode("") + duration +
                    StringDecoder.decode(""));
        }
        if (adUnit.getLoadMode().getMode() != LoadMode.Mode.SHUFFLE) {
            LogUtil.d(tag, StringDecoder.decode(""));
            synchronized (lock) {
                lineItems = new ArrayList<>(lineItems);
                Collections.sort(lineItems);
            }
            String modeName = adUnit.getLoadMode().getMode().name();
            LogUtil.d(tag, StringDecoder.decode("") + modeName + StringDecoder.decode(""));
            for (AdLineItem temp : lineItems) {
                LogUtil.d(tag, temp.getDescription());
            }
            LogUtil.d(tag, StringDecoder.decode("") + modeName + StringDecoder.decode(""));
            headerBiddingIds.remove(id);
            if (headerBiddingIds.isEmpty() && loading) {
                LogUtil.d(tag, StringDecoder.decode(""));
                if (handler.active) {
                    handler.start();
                } else {
                    handler.resume();
                }
            }
        } else {
            LogUtil.d(tag, StringDecoder.decode(""));
        }
    }

    @Override
    public void onHeaderBiddingFailed(String id, AdError error) {
        headerBiddingIds.remove(id);
        notifyLoadFailed(id, error, true);
    }

    /**
     * Starts the waterfall only when no bid has come back, meaning the outstanding count still
     * equals headerBidCount. With three bids started and all three still pending, it starts; if
     * any has returned, it only logs, and the last bid callback starts the waterfall instead.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (loading) {
                if (headerBiddingIds.size() == headerBidCount) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    handler.start();
                } else {
                    LogUtil.d(tag, StringDecoder.decode(""));
                }
            }
        }
    };

    /**
     * Holds the loader weakly, so queued messages do not keep it alive. The active flag set to
     * true means stopped, and handleMessage drops every message while it is true. It starts out
     * true, so nothing runs until start().
     */
    protected static class LoaderHandler extends Handler {

        public static final int MSG_LOAD_NEXT = 4096;
        public static final int MSG_REQUEST_TIMEOUT = 4097;

        private WeakReference<WaterfallAdLoader> adLoaderRef;
        private boolean active = true;

        private LoaderHandler(WaterfallAdLoader loader, Looper looper) {
            super(looper);
            this.adLoaderRef = new WeakReference<>(loader);
        }

        /**
         * Clears the stopped flag and posts one load step immediately.
         */
        private void start() {
            active = false;
            sendEmptyMessage(MSG_LOAD_NEXT);
        }

        /**
         * Drops queued steps and request timeouts. timeoutTask is a posted Runnable, so the notify
         * methods remove it separately.
         */
        private void stop() {
            active = true;
            removeMessages(MSG_LOAD_NEXT);
            removeMessages(MSG_REQUEST_TIMEOUT);
        }

        /**
         * Does nothing while stopped. Otherwise it replaces any queued step with a single new one,
         * so a burst of callbacks leads to just one evaluation.
         */
        private void resume() {
            if (!active) {
                removeMessages(MSG_LOAD_NEXT);
                sendEmptyMessage(MSG_LOAD_NEXT);
            }
        }

        /**
         * A request timeout marks the line item pending when its wrapper is not ready, so
         * allFailed counts it as finished. It logs when the line item has not already failed, and
         * then takes another waterfall step.
         */
        @Override
        public void handleMessage(Message msg) {
            if (active) {
                return;
            }
            WaterfallAdLoader loader = adLoaderRef.get();
            if (loader == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_NEXT:
                    loader.loadNextLineItems();
                    break;
                case MSG_REQUEST_TIMEOUT:
                    AdLineItem lineItem = (AdLineItem) msg.obj;
                    BaseAdWrapper ad = loader.createAd(lineItem);
                    boolean ready = ad.innerIsReady();
                    if (!ready) {
                        loader.pendingIds.add(lineItem.getId());
                    }
                    if (!loader.failedIds.contains(lineItem.getId())) {
                        LogUtil.e(loader.tag, StringDecoder.decode("") + lineItem.getDescription());
                    }
                    loader.loadNextLineItems();
                    break;
            }
        }
    }

    /**
     * Supplies the status timestamp that selectAd compares when choosing between the readyAds and
     * loadedAds wrappers.
     */
    private interface TimestampProvider<T> {
        long getTimestamp(T ad);
    }

    /**
     * Filter used by filterAds. Both maps' entries are passed to it, so it must accept null.
     */
    private interface AdPredicate<T> {
        boolean matches(T ad);
    }
}
