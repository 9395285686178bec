/*
 * Base for banner network adapters that wraps the subclass's getAdView and getBannerData. It sends
 * the call-show event, and the show and click tracker events, at most once per loaded ad.
 * notifyAdLoaded uses AdStatus to tell a started load, a reload and an ad delivered without a
 * request apart. It then clears the one-shot flags and restores the configured refresh interval.
 * notifyAdLoadFailed instead raises the interval by 1.5 up to 150 seconds, and canLoad and
 * canHeaderBidding both wait for that interval to pass. Banner width and height come from the line
 * item's size in dp, converted to pixels.
 */
package com.welsalin.ads.core.internal.base;

import android.content.Context;
import android.view.View;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.BannerData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.impression.ImpressionTracker;
import com.welsalin.ads.core.internal.impression.SimpleImpressionInterface;

public abstract class BannerAd extends NetworkAdapter {

    /**
     * Upper bound in ms for the backed-off refresh interval.
     */
    private final int MAX_REFRESH_INTERVAL = 150 * 1000;
    private final double BACKOFF_FACTOR = 1.5;

    /**
     * One-shot flags, cleared in notifyAdLoaded so each new ad can be tracked once.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;
    private boolean mHasTrackCallShow;

    private int mRefreshInterval;
    /**
     * Screen width in pixels, read once at construction and used wherever the banner fills the
     * width.
     */
    private int SIZE_MATCH_PARENT;

    public BannerAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
        SIZE_MATCH_PARENT = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.mRefreshInterval = refreshInterval;
    }

    @Override
    boolean canHeaderBidding() {
        return super.canHeaderBidding() && hasPassBannerRefreshInterval();
    }

    @Override
    protected boolean canLoad() {
        return hasPassBannerRefreshInterval() && super.canLoad();
    }

    /**
     * Measures from the response time when one is marked, else from the status start time.
     * Example: response at 10000, interval 30000, now 35000 gives 25000 elapsed, not passed. A
     * configured interval of 0 skips the wait, and mRefreshInterval stays 0 until the first load
     * or failure.
     */
    private boolean hasPassBannerRefreshInterval() {
        if (mLineItem.getBannerRefreshInterval() == 0) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            return true;
        }
        long startTime = getStatus().getResponseTime() > 0
                ? getStatus().getResponseTime() : getStatus().getStartTime();
        boolean passed = System.currentTimeMillis() - startTime > mRefreshInterval;

        LogUtil.d(TAG, StringDecoder.decode("") + passed);
        return passed;
    }

    /**
     * An error from the subclass is printed and turns into a null view, and call-show tracking
     * starts only for a non-null view.
     */
    public View innerGetAdView() {
        View view = null;
        try {
            view = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        trackCallShow(view);
        return view;
    }

    /**
     * Registers at most one impression tracker per loaded ad; when the view records an impression,
     * the tracker is destroyed before the call-show event is sent.
     */
    private void trackCallShow(View view) {
        if (!mHasTrackCallShow && view != null) {
            mHasTrackCallShow = true;
            final ImpressionTracker tracker = new ImpressionTracker(mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(view, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View view) {
                    tracker.destroy();
                    setCallShow();
                    WelsaLinAdsTracker.getInstance().trackAdCallShow(
                            InnerTrackItem.create().setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem()).setLineItemRequestId(getLineItemRequestId())
                                    .setSceneId(mSceneId).setAdContentInfo(innerGetBannerData()));
                }
            });
        }
    }

    /**
     * For Facebook, 320x50, 320x100 and 300x250 fill the screen width; smart banners and unlisted
     * sizes do too.
     */
    public int getWidth() {
        switch (mLineItem.getBannerAdSize()) {
            case BANNER_320_50:
            case BANNER_320_100:
                return mLineItem.getNetwork() == Network.FACEBOOK
                        ? SIZE_MATCH_PARENT
                        : ScreenUtil.dp2px(mContext, 320);
            case BANNER_300_250:
                return mLineItem.getNetwork() == Network.FACEBOOK
                        ? SIZE_MATCH_PARENT
                        : ScreenUtil.dp2px(mContext, 300);
            case BANNER_728_90:
                return ScreenUtil.dp2px(mContext, 728);
            case BANNER_468_60:
                return ScreenUtil.dp2px(mContext, 468);
            case SMART_BANNER:
            default:
                return SIZE_MATCH_PARENT;
        }
    }

    /**
     * Facebook's 320x100 uses a 90 dp height; unlisted sizes fall back to 50 dp.
     */
    public int getHeight() {
        switch (mLineItem.getBannerAdSize()) {
            case BANNER_320_50:
                return ScreenUtil.dp2px(mContext, 50);
            case BANNER_320_100:
                return mLineItem.getNetwork() == Network.FACEBOOK
                        ? ScreenUtil.dp2px(mContext, 90)
                        : ScreenUtil.dp2px(mContext, 100);
            case BANNER_300_250:
                return ScreenUtil.dp2px(mContext, 250);
            case BANNER_728_90:
                return ScreenUtil.dp2px(mContext, 90);
            case BANNER_468_60:
                return ScreenUtil.dp2px(mContext, 60);
            case SMART_BANNER:
                return getSmartBannerHeight(mContext);
            default:
                return ScreenUtil.dp2px(mContext, 50);
        }
    }

    /**
     * Overridable so subclasses can give smart banners their own height; the default is 50 dp.
     */
    protected int getSmartBannerHeight(Context context) {
        return ScreenUtil.dp2px(context, 50);
    }

    @Deprecated
    protected void resume() {
        LogUtil.d(TAG, StringDecoder.decode(""));
    }

    @Deprecated
    protected void pause() {
        LogUtil.d(TAG, StringDecoder.decode(""));
    }

    private BannerData mBannerData;

    /**
     * Built on first call and reused afterwards, since nothing in this class resets mBannerData. A
     * null or throwing getBannerData falls back to an empty BannerData, and a failure to attach
     * the network ad is ignored.
     */
    BannerData innerGetBannerData() {
        if (mBannerData == null) {
            BannerData data = null;
            try {
                data = getBannerData();
                if (data == null) {
                    data = new BannerData();
                }
            } catch (Exception | Error e) {
                data = new BannerData();
            }
            try {
                data.setNetworkAd(getNetworkAd());
            } catch (Exception | Error e) {
            }
            mBannerData = data;
        }
        return mBannerData;
    }

    protected BannerData getBannerData() {
        return new BannerData();
    }

    /**
     * A load this adapter started (status loading) just marks loaded, and a flagged reload clears
     * the flag and marks loaded. Anything else is treated as an ad that arrived without a request.
     * For it, markShown keeps the old display length, a new request id and request event are made,
     * the begin mark is cleared and the view is fetched. The flags must be reset first so that
     * fetch can track call-show again.
     */
    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        mHasTrackCallShow = false;
        mHasTrackShown = mHasTrackClick = mHasTrackClose = false;
        if (getStatus().isLoading()) {
            LogUtil.d(TAG, StringDecoder.decode(""));
            getStatus().markLoaded();
            logLoadSpentTime();
        } else {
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
                        InnerTrackItem.create().setLineItem(mLineItem).setLineItemRequestId(getLineItemRequestId())
                                .setAdUnitRequestId(getAdUnitRequestId()));
                getStatus().clearBeginTime();
                innerGetAdView();
            }
        }
        // Success restores the configured interval, undoing any backoff from earlier failures.
        mRefreshInterval = mLineItem.getBannerRefreshInterval();
        LogUtil.d(TAG, StringDecoder.decode("") + mRefreshInterval + StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    /**
     * Only the first show per loaded ad sets show, marks the ad consumed and tells the listener;
     * repeats just log.
     */
    @Override
    protected synchronized void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setShow();
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    protected void notifyAdClicked() {
        super.notifyAdClicked();
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setConsumed();

            // Duration is the time since the response mark, or 0 when no response time was
            // recorded.
            int duration = 0;
            if (getStatus().getResponseTime() > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            WelsaLinAdsTracker.getInstance().trackAdClicked(
                    InnerTrackItem.create().setLineItem(mLineItem).setSecondaryLineItem(getSecondaryLineItem()).setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId).setAdContentInfo(innerGetBannerData()).setDuration(duration));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        // The listener hears every click, while the tracker event goes out only for the first.
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.getId());
        }
    }

    /**
     * A failure that is neither a started load nor a reload gets its own request id and request
     * event, generated before the base class handles the error.
     */
    @Override
    protected void notifyAdLoadFailed(AdError adError) {
        if (getStatus().isLoading()) {
            LogUtil.e(TAG, StringDecoder.decode(""));
        } else {
            if (!getStatus().isReloading()) {
                LogUtil.e(TAG, StringDecoder.decode(""));
                generateLineItemRequestId();
                WelsaLinAdsTracker.getInstance().trackAdRequest(
                        InnerTrackItem.create().setLineItem(mLineItem).setLineItemRequestId(getLineItemRequestId())
                                .setAdUnitRequestId(getAdUnitRequestId()));
            }
        }
        super.notifyAdLoadFailed(adError);
        // The first failure sets the configured interval; later ones multiply by 1.5 and cap at
        // 150000 ms, e.g. 60000 becomes 90000, then 135000, then 150000. A configured 0 stays 0.
        if (mRefreshInterval == 0) {
            mRefreshInterval = mLineItem.getBannerRefreshInterval();
        } else {
            mRefreshInterval = Math.min(MAX_REFRESH_INTERVAL, (int) (mRefreshInterval * BACKOFF_FACTOR));
        }
        LogUtil.d(TAG, StringDecoder.decode("") + mRefreshInterval + StringDecoder.decode(""));

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), adError);
        }
    }

    public abstract View getAdView();

    @Deprecated
    public abstract String getHtml();
}
