/*
 * Wraps one ad network's SDK for a single mediation line item and drives its header-bidding and
 * loading life cycle through a shared AdStatus. Subclasses implement loadAd, destroy and, if
 * needed, headerBidding, and report network callbacks through the listeners from getListener and
 * getHeaderBiddingListener. Those callbacks update the status, cancel timeouts and forward results
 * to the inner listeners set by the mediation layer. innerHeaderBidding and innerLoadAd run the
 * network work on the main thread and arm a timeout message first. innerIsReady can also drop a
 * loaded ad at random by eCPM threshold, which makes later readiness checks fail.
 */
package com.welsalin.ads.core.internal.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.adconfig.model.limit.ThresholdConfig;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.core.internal.listener.AdEventListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public abstract class NetworkAdapter extends BaseAdWrapper {
    /**
     * Set from the runtime class name; subclasses may replace it in setTag, which runs before any
     * other constructor step.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Message codes for TimeoutHandler; each is removed when its matching success or failure
     * arrives, so a late timeout does not fire twice.
     */
    private static final int MSG_LOAD_TIMEOUT = 4098;
    private static final int MSG_HEADER_BIDDING_TIMEOUT = 4099;

    Context mContext;
    AdLineItem mLineItem;
    private AdStatus mStatus;
    private NetworkConfigs mNetworkConfigs;
    private AdConfig mAdConfig;
    AdListener mAdListener;
    private HeaderBiddingListener mHeaderBiddingListener;
    AdEventListener mInnerAdListener;
    private HeaderBiddingListener2 mInnerHeaderBiddingListener;
    /**
     * Bid from the latest successful header bid; cleared when a new bid starts and attached to
     * every win or loss notice.
     */
    private HeaderBiddingResponse mBidResponse;
    /**
     * Ensures only one win or loss result is sent per bid response; reset on each successful bid.
     */
    private boolean mHasNotifyBidResult;
    /**
     * Ensures the SHOW win notice goes out at most once per bid response.
     */
    private boolean mHasNotifyBidShow;
    /**
     * Regenerated for each header bid, and for each non-bidding load, so tracking events of one
     * attempt share an id.
     */
    private String mLineItemRequestId;
    private String mAdUnitRequestId;
    private SecondaryLineItem mSecondaryLineItem;
    private boolean mIsWelsaLinM;
    String mSceneId;

    /**
     * Set as soon as innerDestroy is called, before the posted destroy() has run.
     */
    boolean mIsDestroyed;

    private LifecycleListener mLifecycleListener;

    /**
     * Main-looper handler used both for the delayed timeout messages and to post network work to
     * the UI thread.
     */
    private Handler mUIHandler;

    /**
     * States of the random threshold drop in innerIsReady: not decided yet, dropped, or kept; once
     * decided it is not re-evaluated.
     */
    private static final int DEFAULT_DROP_CODE = 0;
    private static final int CONFIRM_DROP__CODE = 1;
    private static final int CONFIRM_NOT_DROP_CODE = 2;
    private int mDropStatus = DEFAULT_DROP_CODE;


    /**
     * Hook for subclasses to assign TAG; it runs before mContext and mLineItem are set, so it must
     * not use them.
     */
    protected void setTag() {
    }

    NetworkAdapter(Context context, ILineItem lineItem) {
        setTag();
        mContext = context;
        // The cast means every line item passed in must be an AdLineItem.
        mLineItem = (AdLineItem) lineItem;
        // These overridable getters run inside the superclass constructor, before subclass field
        // initializers, so overrides must not depend on subclass instance fields.
        mLineItem.setNetworkSdkVersion(getNetworkSdkVersion());
        mLineItem.setMediationVersion(getMediationVersion());
        LogUtil.d(TAG, StringDecoder.decode("") + mLineItem.getDescription());
        mStatus = new AdStatus(mLineItem);
        mStatus.setTag(mLineItem.getAdUnit().getName().concat(StringDecoder.decode("")).concat(mLineItem.getAdUnit().getId()));
        // Passes this adapter to the handler, which holds it only through a weak reference.
        mUIHandler = new TimeoutHandler(this);

        // Subclasses pass this listener to their network SDK so bid results reach the private
        // notify methods below.
        mHeaderBiddingListener = new HeaderBiddingListener() {
            @Override
            public void onBidSuccess(HeaderBiddingResponse headerBiddingResponse) {
                notifyHeaderBiddingSuccess(headerBiddingResponse);
            }

            @Override
            public void onBidFailed(AdError adError) {
                notifyHeaderBiddingFailed(adError);
            }
        };

        // Network load callbacks route through here; a load success is first screened by
        // interaction type before it counts.
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                checkSkipAdAndNotifyResult();
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }
        };
    }

    public AdContentInfo getAdContentInfo() {
        return getAdContentInfo(null);
    }

    /**
     * Picks the content getter that matches the concrete ad kind; for feed ads the feed's origin
     * data selects the item. Any exception or error is swallowed, so the result is never null and
     * always carries the network ad object.
     */
    public AdContentInfo getAdContentInfo(Feed<?> feed) {
        AdContentInfo adContentInfo = null;
        try {
            Object data = null;
            if (this instanceof BannerAd) {
                adContentInfo = ((BannerAd) this).innerGetBannerData();
                data = adContentInfo;

            } else if (this instanceof AbstractInterstitialAd) {
                adContentInfo = ((AbstractInterstitialAd) this).innerGetInterstitialData();
                data = adContentInfo;

            } else if (this instanceof NativeFeedAdLoader) {
                adContentInfo = ((NativeFeedAdLoader) this).innerGetFeedData(feed != null ? feed.getOriginData() : null);
                data = adContentInfo;

            } else if (this instanceof RewardedVideoAdBase) {
                adContentInfo = ((RewardedVideoAdBase) this).innerGetRewardedVideoData();
                data = adContentInfo;

            } else if (this instanceof SplashAd2) {
                adContentInfo = ((SplashAd2) this).getAdContentInfo2();
                data = adContentInfo;
            }
            if (data == null) {
                adContentInfo = new AdContentInfo();
            }
        } catch (Exception | Error ignore) {
        } finally {
            if (adContentInfo == null) {
                adContentInfo = new AdContentInfo();
            }
            try {
                // A feed's origin data takes priority over the adapter-wide network ad.
                adContentInfo.setNetworkAd(feed != null ? feed.getOriginData() : getNetworkAd());
            } catch (Exception | Error ignore) {
            }
        }
        return adContentInfo;
    }

    /**
     * Turns a network "loaded" callback into a failure when the ad's interaction type is on the ad
     * unit's skip list.
     */
    void checkSkipAdAndNotifyResult() {
        AdContentInfo adContentInfo = getAdContentInfo();
        boolean skipAd = skipAd(adContentInfo);
        if (skipAd) {
            notifyAdLoadFailed(AdError.INTERNAL_ERROR()
                    .appendError(StringDecoder.decode("")
                            + adContentInfo.getInteractionType().name()));
        } else {
            notifyAdLoaded();
        }
    }

    /**
     * Returns true only when the ad unit's skip list, split on a separator, contains the
     * interaction type id as a string. For example, a list holding ids 2 and 5 and an ad with
     * interaction type id 5 gives true. A null info, null type, empty list or any exception gives
     * false.
     */
    protected boolean skipAd(AdContentInfo adContentInfo) {
        if (adContentInfo == null) {
            return false;
        }
        AdContentInfo.InteractionType interactionType = adContentInfo.getInteractionType();
        if (interactionType == null) {
            return false;
        }
        try {
            String skipTypeIds = mLineItem.getAdUnit().getSkipInteractionTypes();
            if (!TextUtils.isEmpty(skipTypeIds)) {
                String[] split = skipTypeIds.split(StringDecoder.decode(""));
                for (String typeId : split) {
                    if (String.valueOf(interactionType.getId()).equals(typeId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lower-cased random UUID that identifies this line item attempt in tracking events.
     */
    void generateLineItemRequestId() {
        mLineItemRequestId = UUID.randomUUID().toString().toLowerCase();
        LogUtil.d(TAG, StringDecoder.decode("") + mLineItemRequestId);
    }

    /**
     * Handles a successful bid: cancels the bid timeout, stores the response, re-arms the one-time
     * win, loss and show flags, and marks the status loaded.
     */
    private void notifyHeaderBiddingSuccess(HeaderBiddingResponse headerBiddingResponse) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        mBidResponse = headerBiddingResponse;
        mHasNotifyBidResult = false;
        mHasNotifyBidShow = false;
        LogUtil.d(TAG, StringDecoder.decode("") + mBidResponse);

        getStatus().markLoadSuccess();

        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingLoaded(mLineItem.getId(), mBidResponse);
        }

        long loadDuration = getStatus().getLoadDuration();
        LogUtil.d(TAG, StringDecoder.decode("") + loadDuration + StringDecoder.decode(""));

        // In shuffle load mode the ad is fetched right after the bid, without waiting for the
        // auction to pick it.
        if (mLineItem.getAdUnit().getLoadMode().getMode() == LoadMode.Mode.SHUFFLE) {
            innerLoadAd();
        }

        // Tracks the load with the same request ids that innerHeaderBidding generated, so bid and
        // load events line up.
        WelsaLinAdsTracker.getInstance().trackAdLoadedOnly(InnerTrackItem.create()
                .setLineItem(mLineItem)
                .setSecondaryLineItem(getSecondaryLineItem())
                .setLineItemRequestId(getLineItemRequestId())
                .setAdUnitRequestId(getAdUnitRequestId())
                .setDuration(loadDuration)
                .setAdContentInfo(getAdContentInfo()));
    }

    /**
     * Also reached from the bid timeout; the error is tagged with this line item and the time
     * spent before failing.
     */
    private void notifyHeaderBiddingFailed(AdError adError) {
        mUIHandler.removeMessages(MSG_HEADER_BIDDING_TIMEOUT);
        getStatus().markLoadFailed(adError);
        adError.setLineItem(mLineItem);
        adError.setLineItemFailedSpentTime(getStatus().getFailDuration());
        LogUtil.e(TAG, StringDecoder.decode("") + adError);

        if (mInnerHeaderBiddingListener != null) {
            mInnerHeaderBiddingListener.onHeaderBiddingFailed(mLineItem.getId(), adError);
        }
    }

    protected AdListener getListener() {
        return mAdListener;
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    /**
     * Subclass releases network resources; innerDestroy posts this call to the main thread and
     * catches its exceptions.
     */
    protected abstract void destroy();

    /**
     * Subclass starts the network request; innerLoadAd calls it on the main thread after the load
     * timeout is armed.
     */
    protected abstract void loadAd();

    /**
     * Default does nothing; with no override, only the bid timeout or a subclass callback ends a
     * bid.
     */
    protected void headerBidding() {
    }

    /**
     * Subclass readiness check; innerIsReady treats an exception from it as ready.
     */
    protected boolean isReady() {
        return true;
    }

    protected boolean isHeaderBiddingReady() {
        return true;
    }

    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * Receives both the win notice from the mediation layer and the SHOW notice from
     * notifyHeaderBiddingWinShow.
     */
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // 每个网络的竞胜回调不同, 需由子类复写
    }

    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        // 每个网络的竞败回调不同, 需由子类复写
    }

    @Override
    public AdStatus getStatus() {
        return mStatus;
    }

    /**
     * Null or empty ids are ignored, so an earlier scene id stays in place.
     */
    public void setSceneId(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }
        mSceneId = sceneId;
        LogUtil.d(TAG, StringDecoder.decode("") + mSceneId);
    }

    @Override
    public String getSceneId() {
        return mSceneId;
    }

    @Override
    public void setAdListener(AdEventListener adListener) {
        mInnerAdListener = adListener;
    }

    @Override
    public void setHeaderBiddingListener(HeaderBiddingListener2 headerBiddingListener) {
        mInnerHeaderBiddingListener = headerBiddingListener;
    }

    /**
     * Starts a bid only when canHeaderBidding allows it and returns whether it did. Status and
     * request ids are set at once; the network call happens later on the main thread.
     */
    @Override
    public boolean innerHeaderBidding() {
        if (canHeaderBidding()) {
            mBidResponse = null;
            LogUtil.d(TAG, StringDecoder.decode(""));
            notifyHeaderBidding();
            generateLineItemRequestId();
            setAdUnitRequestId(mLineItem.getAdUnit().getRequestId());
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Global global = WelsaLinAds.getDefault().getGlobal();
                        // Networks blocked in the global config fail at once, without arming a
                        // timeout.
                        if (global != null && global.isImpBlockNetwork(mLineItem.getNetwork())) {
                            notifyHeaderBiddingFailed(AdError.INVALID_REQUEST()
                                    .appendError(StringDecoder.decode("")));
                        } else {
                            // Bid timeout in milliseconds: the default 10 seconds gives 10000 ms.
                            // It is armed before headerBidding() so a synchronous result can still
                            // cancel it.
                            mUIHandler.sendEmptyMessageDelayed(MSG_HEADER_BIDDING_TIMEOUT, getMaxHeaderBiddingTime() * 1000);
                            headerBidding();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }


    private void notifyHeaderBidding() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getStatus().markRequestStart();
    }

    @Override
    public boolean innerCanHeaderBidding() {
        return canHeaderBidding();
    }

    /**
     * A bid is allowed only when no ad is ready, no valid bid is held and the status allows a new
     * load.
     */
    boolean canHeaderBidding() {
        return !innerIsReady() && !innerIsHeaderBiddingReady() && getStatus().canLoadNow();
    }

    /**
     * A subclass check that throws counts as ready, so the result then depends on the status
     * alone.
     */
    @Override
    public boolean innerIsHeaderBiddingReady() {
        boolean isInnerHeaderBiddingReady = true;
        try {
            isInnerHeaderBiddingReady = isHeaderBiddingReady();
        } catch (Exception | Error ignore) {
        }
        return getStatus().isLoadedAndValid() && isInnerHeaderBiddingReady;
    }

    /**
     * Ignored unless this is a bidding line item with a stored bid and no result sent yet. The
     * notice is rebuilt so it carries this adapter's bid response and the given beat price.
     */
    @Override
    public void innerNotifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        if (!mLineItem.isHeaderBidding() || mBidResponse == null || mHasNotifyBidResult) {
            return;
        }
        mHasNotifyBidResult = true;

        bidWinNotice = BidWinNotice.Builder(bidWinNotice.getWinType())
                .setBidResponse(mBidResponse)
                .setBeatPrice(bidWinNotice.getBeatPrice())
                .build();
        LogUtil.d(TAG, StringDecoder.decode("") + bidWinNotice);

        try {
            notifyHeaderBiddingWin(bidWinNotice);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same once-only guard as the win path; a loss also marks the status completed because this
     * bid will not be loaded.
     */
    @Override
    public void innerNotifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (!mLineItem.isHeaderBidding() || mBidResponse == null || mHasNotifyBidResult) {
            return;
        }
        mHasNotifyBidResult = true;

        BidLossNotice lossNotice = BidLossNotice.Builder(bidLossNotice.getLossType())
                .setBidResponse(mBidResponse)
                .setWinnerPrice(bidLossNotice.getWinnerPrice())
                .build();
        LogUtil.d(TAG, StringDecoder.decode("") + bidLossNotice);

        getStatus().markCompleted();

        try {
            notifyHeaderBiddingLoss(lossNotice);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    private void notifyAdLoading() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getStatus().markLoadStart();
    }

    /**
     * Only cancels the load timeout; the network callback reaches here once the skip check passes.
     */
    protected void notifyAdLoaded() {
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
    }

    /**
     * Chooses the status change from the current state. A normal load completes into loaded. A
     * result after a timeout, when the reloading flag is set, also becomes loaded. Any other case
     * marks shown and starts a new request id with a request event.
     */
    void notifyAdLoadedImpl() {
        if (!getStatus().isLoading()) {
            if (getStatus().isReloading()) {
                LogUtil.d(TAG, StringDecoder.decode(""));
                getStatus().setReloading(false);
                getStatus().markLoaded();
                logLoadSpentTime();

            } else {
                LogUtil.d(TAG, StringDecoder.decode(""));
                getStatus().markShown();
                generateLineItemRequestId();
                WelsaLinAdsTracker.getInstance().trackAdRequest(
                        InnerTrackItem.create()
                                .setLineItem(mLineItem)
                                .setLineItemRequestId(getLineItemRequestId())
                                .setAdUnitRequestId(getAdUnitRequestId()));
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
            getStatus().markLoaded();
            logLoadSpentTime();
        }
    }

    /**
     * Logs the status display duration in seconds, e.g. 2500 ms prints as 2.5.
     */
    protected void logLoadSpentTime() {
        float deltaTime = getStatus().getDisplayDuration() / 1000f;
        LogUtil.d(TAG, StringDecoder.decode("") + deltaTime
                + StringDecoder.decode(""));
    }

    /**
     * Showing an ad counts as the final win signal for a bidding line item.
     */
    protected void notifyAdShown() {
        notifyHeaderBiddingWinShow();
    }

    /**
     * Sends the SHOW notice even when no win or loss result was sent before; only
     * mHasNotifyBidShow limits it.
     */
    private void notifyHeaderBiddingWinShow() {
        if (mLineItem.isHeaderBidding() && !mHasNotifyBidShow) {
            mHasNotifyBidShow = true;
            BidWinNotice bidWinNotice = BidWinNotice.Builder(BidWinNotice.WinType.SHOW)
                    .setBidResponse(mBidResponse)
                    .build();
            LogUtil.d(TAG, StringDecoder.decode("") + bidWinNotice);

            try {
                notifyHeaderBiddingWin(bidWinNotice);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyAdClicked() {
    }

    protected void notifyAdClosed() {
    }

    /**
     * Clears the load timeout and the reloading flag before recording the error, then tags the
     * error with this line item and the time spent.
     */
    protected void notifyAdLoadFailed(AdError adError) {
        if (getStatus().isReloading()) {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        mUIHandler.removeMessages(MSG_LOAD_TIMEOUT);
        getStatus().setReloading(false);

        getStatus().onLoadError(adError);
        adError.setLineItem(mLineItem);
        adError.setLineItemFailedSpentTime(getStatus().getErrorDuration());
        LogUtil.e(TAG, StringDecoder.decode("") + adError);
    }

    /**
     * Records the begin time on the status when a show is requested.
     */
    void setCallShow() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getStatus().markBeginTime();
    }

    void setShow() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getStatus().markResponseTime();
    }

    /**
     * Ends the ad's life in the status and marks the line item consumed so it is not served again.
     */
    void setConsumed() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        getStatus().markDestroyed();
        mLineItem.markConsumed();
    }

    @Override
    public ILineItem getLineItem() {
        return mLineItem;
    }


    /**
     * Seconds before a bid times out; subclasses may override.
     */
    protected int getMaxHeaderBiddingTime() {
        return 10;
    }

    private void setAdUnitRequestId(String adUnitRequestId) {
        mAdUnitRequestId = adUnitRequestId;
    }

    @Override
    public String getAdUnitRequestId() {
        return mAdUnitRequestId;
    }

    @Override
    public String getLineItemRequestId() {
        return mLineItemRequestId;
    }

    public void setLineItemRequestId(String lineItemRequestId) {
        mLineItemRequestId = lineItemRequestId;
    }

    /**
     * Seconds before a load times out; the default 30 gives a 30000 ms timeout.
     */
    protected int getMaxLoadTime() {
        return 30;
    }

    public int getNetworkId() {
        return mLineItem.getNetwork().getNetworkId();
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.mNetworkConfigs = networkConfigs;
    }

    protected NetworkConfigs getNetworkConfigs() {
        return mNetworkConfigs;
    }

    /**
     * Returns null when no network configs were set, unlike getNetworkConfigOrGlobal, which then
     * falls back to the global config.
     */
    protected <C> C getNetworkConfig(Class<C> configClazz) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(configClazz) : null;
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> configClazz) {
        return mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfigOrGlobal(configClazz)
                : NetworkConfigs.getGlobalNetworkConfig(configClazz);
    }


    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public void setIsWelsaLinM(boolean is) {
        this.mIsWelsaLinM = is;
    }

    @Override
    public boolean getIsWelsaLinM() {
        return mIsWelsaLinM;
    }

    /**
     * Starts a load only when canLoad allows it and returns whether it did; the network call
     * itself runs later on the main thread.
     */
    @Override
    public boolean innerLoadAd() {
        if (canLoad()) {
            LogUtil.d(TAG, StringDecoder.decode(mLineItem.isHeaderBidding() ? "" : ""));
            notifyAdLoading();

            // A bidding line item keeps the request ids from its bid, so the load is tracked under
            // the same ids.
            if (!mLineItem.isHeaderBidding()) {
                generateLineItemRequestId();
                setAdUnitRequestId(mLineItem.getAdUnit().getRequestId());
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lifecycle listener is fetched once and kept, then registered with
                        // the dispatcher before each load.
                        if (mLifecycleListener == null) {
                            mLifecycleListener = getLifecycleListener();
                        }
                        if (mLifecycleListener != null) {
                            LifecycleDispatcher.getInstance().addListener(mLifecycleListener);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        Global global = WelsaLinAds.getDefault().getGlobal();
                        if (global != null && global.isImpBlockNetwork(mLineItem.getNetwork())) {
                            notifyAdLoadFailed(AdError.INVALID_REQUEST()
                                    .appendError(StringDecoder.decode("")));
                        } else {
                            // Clears any flag left by an earlier timeout, so a new result is not
                            // taken for a late one.
                            getStatus().setReloading(false);
                            mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, getMaxLoadTime() * 1000);

                            // Marks the bid used, so innerIsHeaderBiddingReady turns false unless
                            // the status is loaded and valid again.
                            setHeaderBiddingConsumed();
                            if (mLineItem.isHeaderBidding()) {
                                LogUtil.d(TAG, StringDecoder.decode(""));
                            }
                            loadAd();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        LogUtil.d(TAG, StringDecoder.decode(""));
        return false;
    }

    private void setHeaderBiddingConsumed() {
        getStatus().markCompleted();
    }

    @Override
    public boolean innerCanLoad() {
        return canLoad();
    }

    /**
     * A bidding line item also needs a valid bid before loading; every line item needs no ready ad
     * and a status that permits a retry.
     */
    protected boolean canLoad() {
        boolean can;
        if (mLineItem.isHeaderBidding()) {
            can = innerIsHeaderBiddingReady() && !innerIsReady() && getStatus().canRetryLoad();
            LogUtil.d(TAG, StringDecoder.decode("") + can);
            return can;
        }
        can = !innerIsReady() && getStatus().canRetryLoad();
        LogUtil.d(TAG, StringDecoder.decode("") + can);
        return can;
    }

    /**
     * Returns true only when the subclass readiness and the status isExpired check both hold. The
     * first call after a load may also drop the ad at random by eCPM threshold.
     */
    @Override
    public boolean innerIsReady() {
        boolean isReady = false;
        LogUtil.d(TAG, StringDecoder.decode("") + mDropStatus);

        // After a drop, each call resets the status again and reports not ready.
        if (mDropStatus == CONFIRM_DROP__CODE) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            getStatus().resetState();
            return false;
        }

        boolean innerIsReady = true;
        try {
            innerIsReady = isReady();
        } catch (Exception | Error e) {
        }
        // Each threshold is an eCPM range [min, max) with a step value compared against a number
        // from 0 up to 100.
        List<ThresholdConfig> configs = mLineItem.getThresholds();
        LogUtil.d(TAG, StringDecoder.decode("") + configs);
        if (getStatus().isLoaded()) {
            if (mDropStatus == DEFAULT_DROP_CODE) {
                double ecpm = mLineItem.getEcpm();
                // One draw serves the whole loop. With eCPM 5 and a config of range [1, 10) and
                // step 20, the ad is dropped when the draw is at most 20, about one time in five.
                double random = Math.random() * 100;
                for (ThresholdConfig config : configs) {
                    // The first range holding the eCPM decides the result; a range that misses
                    // marks the ad kept and the loop goes on.
                    if (ecpm >= config.getMinValue() && ecpm < config.getMaxValue()) {
                        if (random <= config.getStepValue()) {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            getStatus().resetState();
                            mDropStatus = CONFIRM_DROP__CODE;
                            if (mLineItem.isHeaderBidding()) {
                                // The loss notice carries a winner price between 1.5 and 1.8 times
                                // the line item's eCPM. It calls the subclass hook directly, so
                                // mHasNotifyBidResult is neither checked nor set here.
                                double lossEcpm = ecpm * (Math.random() * 0.3d + 1.5d);
                                LogUtil.d(TAG, StringDecoder.decode("") + lossEcpm);
                                BidLossNotice bidLossNotice = BidLossNotice.Builder(BidLossNotice.LossType.BID)
                                        .setWinnerPrice(lossEcpm)
                                        .build();
                                notifyHeaderBiddingLoss(bidLossNotice);
                            }
                            innerIsReady = false;
                            break;
                        } else {
                            LogUtil.d(TAG, StringDecoder.decode(""));
                            mDropStatus = CONFIRM_NOT_DROP_CODE;
                            break;
                        }
                    } else {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                        mDropStatus = CONFIRM_NOT_DROP_CODE;
                    }
                }
            }
        }

        boolean isExpired = getStatus().isExpired();
        isReady = isExpired && innerIsReady;
        return isReady;
    }

    /**
     * Removes the lifecycle listener at once but runs destroy() later on the main thread;
     * mIsDestroyed is already true when this returns.
     */
    @Override
    public void innerDestroy() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        LifecycleDispatcher.getInstance().removeListener(mLifecycleListener);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        mIsDestroyed = true;
    }

    @Override
    public int compareTo(@NonNull BaseAdWrapper o) {
        return mLineItem.compareTo((AdLineItem) o.getLineItem());
    }

    @Override
    public String getMediationVersion() {
        return "";
    }

    @Override
    public Object getNetworkAd() {
        return null;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "";
    }

    protected void setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.mSecondaryLineItem = secondaryLineItem;
        mLineItem.setSecondaryLineItem(secondaryLineItem);
    }

    @Override
    public SecondaryLineItem getSecondaryLineItem() {
        return mSecondaryLineItem;
    }

    /**
     * Turns delayed messages into timeout failures on the main thread. Through the weak reference,
     * queued messages do not keep the adapter reachable, and a collected adapter is skipped.
     */
    public static class TimeoutHandler extends Handler {
        private WeakReference<NetworkAdapter> owner;

        TimeoutHandler(NetworkAdapter adWrapper) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(adWrapper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            NetworkAdapter adWrapper = owner.get();
            if (adWrapper == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_TIMEOUT:
                    adWrapper.notifyAdLoadFailed(AdError.TIMEOUT()
                            .appendError(StringDecoder.decode("") + adWrapper.getMaxLoadTime()
                                    + StringDecoder.decode("")));
                    // Set after notifyAdLoadFailed, which clears it, so a load result that arrives
                    // later is handled as a late reload in notifyAdLoadedImpl.
                    adWrapper.getStatus().setReloading(true);
                    break;
                case MSG_HEADER_BIDDING_TIMEOUT:
                    // A bid timeout goes through the same failure path as a network bid error.
                    adWrapper.notifyHeaderBiddingFailed(AdError.TIMEOUT()
                            .appendError(StringDecoder.decode("")
                                    + adWrapper.getMaxHeaderBiddingTime() + StringDecoder.decode("")));
                    break;
            }
        }
    }
}
