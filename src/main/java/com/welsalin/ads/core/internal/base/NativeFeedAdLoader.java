/*
 * Adapts a network's list of native feed ads to the SDK's feed contract: loading, per-feed view
 * building, impression, click and close tracking, and an optional animated cover. The network
 * adapter reports load results through the FeedAdListener returned by getFeedAdListener. On
 * success, the showable feeds are pulled once from getFeedList, filtered with skipAd and
 * re-indexed. Views come from innerGetView, which picks a layout and calls the subclass's getView,
 * then attaches an impression tracker that reports the show. Shown, clicked and closed feeds are
 * kept in separate lists so each feed is reported at most once per event type, while null-feed
 * calls skip that check.
 */
package com.welsalin.ads.core.internal.base;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.feedlist.FeedData;
import com.welsalin.ads.core.api.ad.feedlist.FeedType;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.FeedAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ViewUtil;
import com.welsalin.ads.core.internal.impression.ImpressionTracker;
import com.welsalin.ads.core.internal.impression.SimpleImpressionInterface;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.listener.FeedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NativeFeedAdLoader<T> extends NetworkAdapter {
    /**
     * Used when no positive count has been set; getCount also falls back to 1 for any value of
     * zero or below.
     */
    private static final int DEFAULT_COUNT = 1;

    /**
     * Requested number of feeds; stored as given, and only getCount clamps it.
     */
    private int count = DEFAULT_COUNT;
    /**
     * Set by onAdLoaded so the next copyFeedList call fetches getFeedList once; every later call
     * reuses the stored list until the next load.
     */
    private boolean feedListPending;
    private FeedListener feedListener;
    /**
     * Filtered and indexed feeds from the last load; callers only ever receive copies of it from
     * copyFeedList.
     */
    private List<Feed<T>> feedList;
    /**
     * Created on first use; contains() relies on Feed equality to block repeated reports for the
     * same feed.
     */
    private List<Feed> shownFeeds;
    private List<Feed> clickedFeeds;
    private List<Feed> closedFeeds;
    /**
     * Caches converted FeedData per origin object, so getFeedData runs at most once per object;
     * HashMap permits the null key that trackClick passes.
     */
    private Map<T, FeedData> feedDataCache = new HashMap<>();
    /**
     * Load callback given to the network implementation; it turns the raw result into either
     * notifyAdLoaded or notifyAdLoadFailed.
     */
    private FeedAdListener feedAdCallback = new FeedAdListener() {
        @Override
        public void onAdLoaded() {
            feedListPending = true;
            // Setting the flag first makes copyFeedList fetch getFeedList now; the loop below then
            // works on the stored field, not on the returned copy.
            copyFeedList();
            if (feedList != null) {
                List<Feed> toRemoveList = new ArrayList<>();
                String innerFeedInteractionErrorType = "";
                for (Feed feed : feedList) {
                    FeedData apiFeedData = innerGetFeedData((T) feed.getOriginData());
                    // Feeds rejected by skipAd are collected with their interaction type names, so
                    // an all-rejected load can report which types caused it.
                    if (apiFeedData != null && skipAd(apiFeedData)) {
                        LogUtil.e(TAG, StringDecoder.decode("") + apiFeedData);
                        toRemoveList.add(feed);
                        innerFeedInteractionErrorType += apiFeedData.getInteractionType().name() + StringDecoder.decode("");
                    }
                }

                // Indices are reassigned after removal so they stay dense, e.g. three feeds with
                // the middle one skipped end up with indices 0 and 1.
                feedList.removeAll(toRemoveList);
                for (Feed feed : feedList) {
                    feed.setFeedIndex(feedList.indexOf(feed));
                }
                // A load in which every feed was skipped is reported as an internal error, not as
                // a successful empty load.
                if (!feedList.isEmpty()) {
                    LogUtil.d(TAG, StringDecoder.decode("") + feedList.size());
                    notifyAdLoaded();
                } else {
                    if (innerFeedInteractionErrorType.endsWith(StringDecoder.decode(""))) {
                        innerFeedInteractionErrorType = innerFeedInteractionErrorType.substring(0,
                                innerFeedInteractionErrorType.length() - 2);
                    }
                    notifyAdLoadFailed(AdError.INTERNAL_ERROR().appendError(StringDecoder.decode("") + innerFeedInteractionErrorType));
                }
            } else {
                // A null list from getFeedList still counts as a successful load;
                // getLoadedFeedListCount then reports 0.
                notifyAdLoaded();
            }
        }

        @Override
        public void onAdShown(@Nullable Feed feed) {
            trackShown(feed);
        }

        @Override
        public void onAdClicked(@Nullable Feed feed) {
           trackClick(feed);
        }

        @Override
        public void onAdClosed(@Nullable Feed feed) {
            trackClose(feed);
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            notifyAdLoadFailed(adError);
        }
    };

    /**
     * Subclasses hand this to the network SDK; its per-feed callbacks feed the dedup lists in
     * trackShown, trackClick and trackClose.
     */
    protected FeedAdListener getFeedAdListener() {
        return feedAdCallback;
    }

    private NativeAdLayout nativeAdLayout;
    private MultiStyleNativeAdLayout multiStyleLayout;
    private INativeAdLayoutPolicy layoutPolicy;

    @Override
    public void setAdListener(AdEventListener listener) {
        // Feed events are delivered through the feed listener instead.
    }

    public void setFeedAdListener(FeedListener feedAdListener) {
        feedListener = feedAdListener;
    }

    /**
     * Clamps non-positive values, e.g. setCount(0) or setCount(-3) yields 1, while setCount(5)
     * yields 5.
     */
    public int getCount() {
        return count <= 0 ? 1 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    /**
     * The three overloads each fill a separate field; innerGetView decides which one wins, so
     * setting one does not clear the others.
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy layoutPolicy) {
        this.layoutPolicy = layoutPolicy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        this.multiStyleLayout = layout;
    }

    public NativeAdLayout getNativeAdLayout() {
        return nativeAdLayout;
    }


    protected NativeFeedAdLoader(Context context, ILineItem ILineItem) {
        super(context, ILineItem);
    }

    @Override
    public boolean innerLoadAd() {
        LogUtil.d(TAG, StringDecoder.decode("") + getCount());
        return super.innerLoadAd();
    }

    /**
     * <p>You can build feedData view by use this method freely.</p>
     *
     * @param originData feedData
     * @return view
     */
    public View innerGetView(T originData) {
        // Layout precedence: the multi-style layout for this feed type, then the fixed layout,
        // then the policy for this line item. A null origin or no layout from any source returns
        // null.
        if (originData == null) {
            return null;
        }
        FeedType feedType = getFeedType(originData);
        NativeAdLayout nativeAdLayout = null;
        if (multiStyleLayout != null) {
            nativeAdLayout = multiStyleLayout.getLayout(feedType, mLineItem);
        }
        if (nativeAdLayout == null) {
            nativeAdLayout = this.nativeAdLayout;
        }
        if (nativeAdLayout == null && layoutPolicy != null) {
            nativeAdLayout = layoutPolicy.getNativeAdLayout(mLineItem);
        }

        if(nativeAdLayout == null){
            LogUtil.d(TAG,StringDecoder.decode(""));
            return null;
        }

        // Stored layouts are passed as layout.copy() rather than as the stored instance, because
        // buildView inflates into and changes the layout it receives.
        return buildView(originData, feedType, nativeAdLayout.copy());
    }

    /**
     * <p>You can build feedData view by use this method freely.</p>
     *
     * @param originData   feedData
     * @param nativeAdLayout custom layout
     * @return view
     */
    public View innerGetView(T originData, NativeAdLayout nativeAdLayout) {
        // Unlike the single-argument overload, the caller's layout is inflated directly without
        // copy(), so a layout object reused across calls is inflated again each time.
        if(originData == null || nativeAdLayout == null){
            LogUtil.d(TAG,StringDecoder.decode(""));
            return null;
        }
        return buildView(originData, getFeedType(originData), nativeAdLayout);
    }

    private View buildView(T feedData, FeedType feedType, @NonNull NativeAdLayout layout) {
        LogUtil.d(TAG, StringDecoder.decode("") + feedType.name());
        // Inflation must happen before getView, which fills the layout's views; an unset
        // interactive area defaults to the whole ad.
        layout.inflate(mContext);
        if (layout.getInteractiveArea() == null) {
            layout.setInteractiveArea(InteractiveArea.All());
        }

        View feedView = getView(feedData, feedType, layout);
        final ImpressionTracker tracker = new ImpressionTracker(mContext);
        tracker.setIsInnerAdapter(true);
        // The impression callback does the show reporting: it stops the tracker, records the start
        // time per origin object, and sends a show event with the feed's index, or -1 when the
        // object is not in the current list.
        tracker.track(feedView, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                tracker.destroy();
                getStatus().recordStartTime(feedData);
                Feed feed = Feed.findFeed(feedData, copyFeedList());
                int index = -1;
                if (feed != null) {
                    index = feed.getFeedIndex();
                }
                FeedData apiFeedData = null;
                if (feed != null) {
                    apiFeedData = feed.getFeedData();
                } else {
                    // Falls back to the cached FeedData when the view belongs to an object missing
                    // from the feed list; innerGetFeedData never returns null.
                    apiFeedData = innerGetFeedData(feedData);
                }

                // Errors from attaching the network object are caught so the show event below is
                // still sent.
                try {
                    apiFeedData.setNetworkAd(feed != null ? feed.getOriginData() : null);
                } catch (Exception | Error ignore) {
                    ignore.printStackTrace();
                }

                WelsaLinAdsTracker.getInstance().trackAdCallShow(
                        InnerTrackItem.create()
                                .setLineItem(mLineItem)
                                .setSecondaryLineItem(getSecondaryLineItem())
                                .setLineItemRequestId(getLineItemRequestId())
                                .setSceneId(feed != null ? feed.getSceneId() : null)
                                .setAdContentInfo(apiFeedData)
                                .setFeedIndex(index)
                );
            }
        });
        return feedView;
    }

    /**
     * Converts and caches on first request; a null result or any thrown Exception or Error from
     * getFeedData is replaced by an empty FeedData, so callers never receive null.
     */
    public FeedData innerGetFeedData(T originData) {
        if (!feedDataCache.containsKey(originData)) {
            FeedData feedData;
            try {
                feedData = getFeedData(originData);
                if (feedData == null) {
                    feedData = new FeedData();
                }
            } catch (Exception | Error e) {
                feedData = new FeedData();
            }
            feedDataCache.put(originData, feedData);
        }
        return feedDataCache.get(originData);
    }

    /**
     * Default conversion yields an empty FeedData; subclasses override it to expose ad content to
     * tracking and to skipAd.
     */
    protected FeedData getFeedData(T originData) {
        return new FeedData();
    }

    public List<Feed<T>> innerGetFeedList() {
        // Marks the load as consumed before handing out the list; the result is a copy, so callers
        // may change it freely.
        setConsumed();
        return copyFeedList();
    }

    /**
     * Synchronized because load callbacks, impression callbacks and callers can all reach it;
     * indices are rewritten from list positions on every call.
     */
    private synchronized List<Feed<T>> copyFeedList() {
        if (feedListPending) {
            feedListPending = false;
            feedList = getFeedList();
        }
        if (feedList != null) {
            for (Feed feed : feedList) {
                feed.setFeedIndex(feedList.indexOf(feed));
            }
            return new ArrayList<>(feedList);
        }
        return new ArrayList<>();
    }

    /**
     * <p>Implement this method and return the set of {@code feedData} in List that needs to be displayed.</p>
     *
     * @return Return a List presented as showable.
     */
    public abstract List<Feed<T>> getFeedList();

    /**
     * <p>If there are multiple types of feedData coming from one adPlacement, please override this method.</p>
     *
     * @param unifiedFeedData original data
     * @return feedData type
     */
    public FeedType getFeedType(@NonNull T unifiedFeedData) {
        // Single-style default; the value picks the layout from the multi-style layout in
        // innerGetView and is passed on to getView.
        return FeedType.LARGE_IMAGE;
    }

    /**
     * <p>Implement this method to return the feedData view, you can use {@link #innerGetView(Object)}
     * or {@link #innerGetView(Object, NativeAdLayout)} to get the feedData view.</p>
     *
     * @param unifiedFeedData original data
     * @param feedType        feedData type
     * @return feed view
     * @see #innerGetView(Object)
     * @see #innerGetView(Object, NativeAdLayout)
     */
    protected abstract View getView(@NonNull T unifiedFeedData, FeedType feedType, NativeAdLayout nativeAdLayout);


    /**
     * Counts through copyFeedList, so calling this right after onAdLoaded also triggers the
     * pending fetch.
     */
    public int getLoadedFeedListCount() {
        List list = copyFeedList();
        return list.size();
    }

    @Override
    protected void notifyAdLoaded() {
        // Base notification comes first, then the line item's loaded feed count is recorded before
        // the listener hears about the load.
        super.notifyAdLoaded();
        mLineItem.setLoadedFeedCount(getLoadedFeedListCount());
        notifyAdLoadedImpl();
        // The listener is read into a local once so the null check and the call see the same
        // instance; other callbacks follow this pattern too.
        FeedListener listener = feedListener;
        if (listener != null) {
            listener.onAdLoaded(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdShown() {
        // Base-class show notifications with no known feed are routed through trackShown with
        // null.
        trackShown((Feed) null);
    }

    private void trackShown(Feed feed) {
        // Calls super directly; calling this class's notifyAdShown here would loop back into
        // trackShown.
        super.notifyAdShown();
        if(feed == null){
            LogUtil.d(TAG,StringDecoder.decode(""));
            // A null feed records an end time under the null key and notifies every time, since
            // null calls skip the dedup list.
            getStatus().recordEndTime(null);

            FeedListener listener = feedListener;
            if (listener != null) {
                listener.onFeedLoaded(mLineItem.getId(), feed);
                showConfiguredCover(feed);
            }
        } else {
            if(shownFeeds == null){
                shownFeeds = new ArrayList<>();
            }
            // Only the first show of a given feed records its end time, which trackClick later
            // reads to compute the click duration.
            if(!shownFeeds.contains(feed)){
                LogUtil.d(TAG,StringDecoder.decode(""));
                getStatus().recordEndTime(feed.getOriginData());
                shownFeeds.add(feed);

                FeedListener listener = feedListener;
                if (listener != null) {
                    listener.onFeedLoaded(mLineItem.getId(), feed);
                    showConfiguredCover(feed);
                }
            }else{
                LogUtil.d(TAG,StringDecoder.decode(""));
            }
        }
    }

    /**
     * Shows a cover only when the slot configuration has a non-empty cover URL.
     */
    private void showConfiguredCover(Feed feed){
        com.welsalin.ads.core.internal.adconfig.model.CoverConfig slotConfigItem = mLineItem.getSlotConfig()
                .getCoverConfig();
        if (slotConfigItem == null || TextUtils.isEmpty(slotConfigItem.getCoverUrl())) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else {
            LogUtil.d(TAG, StringDecoder.decode("") + slotConfigItem.getCoverUrl());
            showCover(slotConfigItem.getCoverUrl(),feed);
        }
    }
    private void showCover(String coverUrl,Feed feed){
        LogUtil.d(TAG,StringDecoder.decode(""));
        // Without a feed there is no cached view to cover.
        if (feed == null) {
            return;
        }
        View adView = feed.getCachedView();
        FrameLayout topView = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(lp);
        // When the ad view is attached, it is swapped for a wrapper at the same child index; the
        // index is read before removal, because removing the view changes it.
        ViewGroup parentView = (ViewGroup) adView.getParent();
        if(parentView != null) {
            LogUtil.d(TAG,StringDecoder.decode(""));
            int adViewIndex = parentView.indexOfChild(adView);
            // A view can have only one parent, so it must be detached before addLottieCover adds
            // it to the wrapper.
            ViewUtil.removeFromParent(adView);
            addLottieCover(topView,coverUrl,adView);
            parentView.addView(topView, adViewIndex, adView.getLayoutParams());
        }else{
            LogUtil.d(TAG,StringDecoder.decode(""));
            // A detached ad view is still wrapped, but the wrapper itself is not attached anywhere
            // here.
            addLottieCover(topView,coverUrl,adView);
        }
    }

    private void addLottieCover(FrameLayout container,String coverUrl,View adView){
        // The ad view is added first so the animation, added later, draws on top of it.
        container.addView(adView);
        final LottieAnimationView animationView = new LottieAnimationView(mContext);
        // Sized to the ad view's current measured size, which is 0 by 0 if the view has not been
        // laid out yet.
        animationView.setLayoutParams(new FrameLayout.LayoutParams(adView.getWidth(),adView.getHeight()));
        animationView.setAnimationFromUrl(coverUrl, coverUrl);
        attachAnimationListeners(animationView);
        container.addView(animationView);
        animationView.playAnimation();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void attachAnimationListeners(final LottieAnimationView animationView){
        // Setting a failure listener replaces Lottie's default failure handling, so a bad cover
        // URL is only printed.
        animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                result.printStackTrace();
            }
        });
        animationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // let touches pass through to the ad view below
                return false;
            }
        });
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.d(TAG,StringDecoder.decode(""));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG,StringDecoder.decode(""));
                // Hiding the overlay when it finishes uncovers the ad again.
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG,StringDecoder.decode(""));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.d(TAG,StringDecoder.decode(""));

            }
        });
    }

    @Override
    protected void notifyAdClicked() {
        // Base-class click notifications without a feed go through the same path with null.
        trackClick((Feed) null);
    }


    private void trackClick(Feed feed){
        super.notifyAdClicked();
        if(feed == null){
            LogUtil.d(TAG,StringDecoder.decode(""));

            // With no feed, the click is reported with the FeedData cached under the null key and
            // no network object.
            FeedData apiFeedData = innerGetFeedData(null);
            apiFeedData.setNetworkAd(null);
            WelsaLinAdsTracker.getInstance().trackAdClicked(
                    InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId())
                            .setAdContentInfo(apiFeedData));
        }else {
            if (clickedFeeds == null) {
                clickedFeeds = new ArrayList<>();
            }
            // Only the first click on a feed is tracked; repeats just log.
            if (!clickedFeeds.contains(feed)) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                clickedFeeds.add(feed);

                try {
                    int duration = 0;
                    long startTime = getStatus().getRecordedEndTime(feed.getOriginData());
                    // Duration counts from the end time recorded in trackShown; e.g. shown at
                    // 1,000,000 ms and clicked at 1,004,500 ms gives 4500. Without a recorded time
                    // it stays 0.
                    if (startTime > 0) {
                        duration = (int) (System.currentTimeMillis() - startTime);
                        LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
                    }

                    FeedData apiFeedData = feed.getFeedData();
                    apiFeedData.setNetworkAd(feed.getOriginData());
                    WelsaLinAdsTracker.getInstance().trackAdClicked(
                            InnerTrackItem.create()
                                    .setLineItem(mLineItem)
                                    .setSecondaryLineItem(getSecondaryLineItem())
                                    .setLineItemRequestId(getLineItemRequestId())
                                    .setSceneId(feed.getSceneId())
                                    .setAdContentInfo(apiFeedData)
                                    .setFeedIndex(feed.getFeedIndex())
                                    .setDuration(duration)
                    );
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
        }

        // The listener is notified for every call, including repeats and null feeds.
        FeedListener listener = feedListener;
        if (listener != null) {
            listener.onFeedClosed(mLineItem.getId(), feed);
        }
    }

    @Override
    protected void notifyAdClosed() {
        // Base-class close notifications carry no feed, so only the log and the listener call
        // below run.
        trackClose(null);
    }

    private void trackClose(Feed feed){
        super.notifyAdClosed();
        if(feed == null){
            LogUtil.d(TAG, StringDecoder.decode(""));
        }else {
            if (closedFeeds == null) {
                closedFeeds = new ArrayList<>();
            }
            if (!closedFeeds.contains(feed)) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                // Closed feeds are only recorded for dedup; no tracking event is sent from here.
                closedFeeds.add(feed);

            } else {
                LogUtil.d(TAG, StringDecoder.decode(""));
            }
        }

        FeedListener listener = feedListener;
        if (listener != null) {
            listener.onFeedClicked(mLineItem.getId(), feed);
        }
    }

    @Override
    protected void notifyAdLoadFailed(AdError adError) {
        // The base failure handling runs before the feed listener receives the error with this
        // line item's id.
        super.notifyAdLoadFailed(adError);
        FeedListener listener = feedListener;
        if (listener != null) {
            listener.onAdFailedToLoad(mLineItem.getId(), adError);
        }
    }

}
