/*
 * Base for splash-screen ad adapters: a subclass supplies the ad view and optional content data,
 * and this class turns the network's callbacks into show, click, skip and close reports. The
 * listener built in the constructor routes each callback into the matching handler, which first
 * calls the parent's handler and then uses a per-load flag so that repeated callbacks are only
 * logged, except that clicks reach the inner listener every time. A successful load clears every
 * flag, so a reloaded ad reports afresh. The ad view is fetched through innerGetAdView, which also
 * starts impression tracking once a non-null view exists.
 */
package com.welsalin.ads.core.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.SplashAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.impression.ImpressionTracker;
import com.welsalin.ads.core.internal.impression.SimpleImpressionInterface;
import com.welsalin.ads.core.internal.listener.BannerListener;

/**
 * 开屏广告基类
 */
public abstract class SplashAd2 extends NetworkAdapter {
    /**
     * Host view group set by the caller; this class only stores and returns it.
     */
    private ViewGroup container;
    /**
     * Set when impression tracking starts for a view, so a second innerGetAdView call does not
     * attach another tracker; cleared in notifyAdLoaded.
     */
    private boolean impressionTracked;
    /**
     * Each of these four flags guards one report so that duplicate callbacks within one load are
     * reported once; all are cleared in notifyAdLoaded.
     */
    private boolean showReported;
    private boolean clickReported;
    private boolean skipReported;
    private boolean closeReported;
    /**
     * Content data cached by getAdContentInfo2 for the life of this object; unlike the flags it is
     * not cleared on reload.
     */
    private SplashData splashData;

    public SplashAd2(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Each callback forwards to a handler in this class; a load goes through
        // checkSkipAdAndNotifyResult rather than straight to notifyAdLoaded, and a skip goes to
        // reportSkip.
        mAdListener = new SplashAdListener() {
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
            public void onAdSkipped() {
                reportSkip();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                notifyAdLoadFailed(error);
            }
        };
    }

    /**
     * Narrows the shared listener field to the splash type; the constructor assigns a
     * SplashAdListener to that field.
     */
    @Override
    protected SplashAdListener getListener() {
        return (SplashAdListener) mAdListener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * 广告容器
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * 广告可显示的宽度
     */
    @Deprecated
    public int getWidth() {
        return ScreenUtil.getScreenWidth(mContext);
    }

    /**
     * 广告可显示的高度
     */
    @Deprecated
    public int getHeight() {
        return ScreenUtil.getScreenHeight(mContext);
    }

    /**
     * 底部留空区域
     */
    @Deprecated
    protected View getBottomArea() {
        return null;
    }

    /**
     * Any Exception or Error from the subclass is caught and printed, so a failing getAdView
     * yields null, and a null view skips impression tracking.
     */
    public View innerGetAdView() {
        View adView = null;
        try {
            adView = getAdView();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        trackImpression(adView);

        return adView;
    }

    /**
     * When the tracker records an impression it destroys itself, marks the call-show state and
     * sends a call-show event carrying line item, request id, scene and content data.
     */
    private void trackImpression(View adView) {
        if (!impressionTracked && adView != null) {
            impressionTracked = true;
            final ImpressionTracker tracker = new ImpressionTracker(mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(adView, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View view) {
                    tracker.destroy();

                    setCallShow();

                    WelsaLinAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(getAdContentInfo2()));
                }
            });
        }
    }

    /**
     * A throwing or null getSplashData falls back to an empty SplashData, then the network ad is
     * attached with failures ignored; the result is cached, so later calls, even after a reload,
     * return the same instance.
     */
    SplashData getAdContentInfo2() {
        if (splashData == null) {
            try {
                splashData = getSplashData();
            } catch (Exception | Error e) {
                splashData = new SplashData();
            } finally {
                if (splashData == null) {
                    splashData = new SplashData();
                }
            }

            try {
                splashData.setNetworkAd(getNetworkAd());
            } catch (Exception | Error ignore) {
            }
        }

        return splashData;
    }

    /**
     * Subclasses return the rendered splash view; throwing or returning null are both tolerated by
     * innerGetAdView.
     */
    protected abstract View getAdView();

    /**
     * Default content data is empty; subclasses override it to supply details for tracking.
     */
    protected SplashData getSplashData() {
        return new SplashData();
    }

    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();

        // Clearing the flags lets the impression, show, click, skip and close of a reloaded ad be
        // reported again.
        impressionTracked = false;
        showReported = false;
        clickReported = false;
        skipReported = false;
        closeReported = false;

        getStatus().setReloading(false);

        LogUtil.d(TAG, StringDecoder.decode(""));
        // The ad is marked loaded and its load time logged before the inner listener hears of it.
        getStatus().markLoaded();
        logLoadSpentTime();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdShown() {
        super.notifyAdShown();

        // Only the first show per load marks the ad shown and consumed and tells the inner
        // listener; repeats are just logged.
        if (!showReported) {
            showReported = true;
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

        if (!clickReported) {
            clickReported = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            // Duration stays 0 when no response time was recorded; otherwise it is current millis
            // minus response time, e.g. response at 1000 and now 3500 gives 2500.
            int duration = 0;
            if (getStatus().getResponseTime() > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }

            WelsaLinAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(getAdContentInfo2())
                    .setDuration(duration));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }

        // Unlike the click tracking above, the inner listener hears every click, duplicates
        // included.
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getId());
        }
    }

    private void reportSkip() {
        if (!skipReported) {
            skipReported = true;
            LogUtil.d(TAG, StringDecoder.decode(""));

            // Render time is marked before the render duration is read; that duration is divided
            // by 1000 as a float, e.g. 2500 becomes 2.5.
            getStatus().markRenderTime();

            float duration = (float) getStatus().getRenderDuration() / 1000;
            LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));

            if (mInnerAdListener != null) {
                ((BannerListener) mInnerAdListener).onBannerClicked(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();

        // The first close in a load marks the ad consumed and notifies the inner listener; later
        // closes are only logged.
        if (!closeReported) {
            closeReported = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            // This elapsed time is only logged, not sent with any event.
            if (getStatus().getResponseTime() > 0) {
                int duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    protected void notifyAdLoadFailed(AdError error) {
        // Failures are not deduplicated: each one reaches the parent and the inner listener.
        super.notifyAdLoadFailed(error);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), error);
        }
    }

    /**
     * Fixed at 10 for splash ads; the unit is whatever the parent applies to this value.
     */
    @Override
    protected int getMaxLoadTime() {
        return 10;
    }
}
