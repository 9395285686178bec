/*
 * Wraps a single interstitial from an ad network so that its callbacks reach the SDK tracker and
 * an inner listener. The network adapter reports events through the InterstitialAdListener built
 * in the constructor, and each one is routed to a notify method. innerShow posts the show call to
 * the main thread, reports a call-show, and arms a show timeout on the same handler. The timeout
 * is cancelled by a new load or a close. The shown, click and close reports are each sent at most
 * once per load, tracked by three flags that notifyAdLoaded resets.
 */
package com.welsalin.ads.core.internal.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.InterstitialAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.InterstitialData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.listener.InterstitialListener;

import java.lang.ref.WeakReference;

/**
 * Interstitial NetworkAdapter 抽象类
 */
public abstract class AbstractInterstitialAd extends NetworkAdapter {


    /**
     * The posted delay is this value times 1000, so the default of 180 seconds becomes 180000 ms.
     */
    private static final int MAX_SHOW_TIME = 180; //单位秒

    private static final int MSG_SHOW_TIMEOUT = 4098;
    /**
     * Runs on the main looper, so both the posted show runnable and the timeout message run on the
     * UI thread. It holds this adapter only weakly.
     */
    private Handler mUIHandler = new ShowTimeoutHandler(this);
    /**
     * Set before the show runnable is posted, so a second innerShow arriving before the runnable
     * runs is ignored. Only a first close clears it.
     */
    private boolean mIsShowing;

    private boolean mHasTrackClose;
    private boolean mHasTrackClick;
    private boolean mHasTrackShown;

    private InterstitialData mInterstitialData;

    public AbstractInterstitialAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Adapter for the network's callbacks. A load goes through checkSkipAdAndNotifyResult
        // instead of straight to notifyAdLoaded. Every other event maps onto the matching notify
        // method of this class.
        mAdListener = new InterstitialAdListener() {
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

            @Override
            public void onVideoStarted() {
                notifyVideoStart();
            }

            @Override
            public void onVideoCompleted() {
                notifyVideoCompleted();
            }
        };
    }

    @Override
    protected InterstitialAdListener getListener() {
        return (InterstitialAdListener) super.mAdListener;
    }

    /**
     * 显示插屏
     */
    public void innerShow(@Nullable final Activity activity) {
        // Does nothing unless innerIsReady() is true and no show is in progress.
        if (innerIsReady() && !mIsShowing) {
            mIsShowing = true;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Kept in its own try block, so a failure in call-show tracking still lets
                        // the ad be shown.
                        WelsaLinAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                                .setLineItem(mLineItem)
                                .setSecondaryLineItem(getSecondaryLineItem())
                                .setLineItemRequestId(getLineItemRequestId())
                                .setSceneId(mSceneId)
                                .setAdContentInfo(innerGetInterstitialData())
                        );
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    try {
                        final int maxShowTime = getMaxShowTime();
                        // A max show time of zero or less arms no timeout.
                        if (maxShowTime > 0) {
                            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, maxShowTime * 1000);
                        }
                        setCallShow();
                        if (activity != null) {
                            AbstractInterstitialAd.this.show(activity);
                        } else {
                            // Without an explicit activity, the adapter context is used only if it
                            // is itself an Activity. Otherwise the subclass receives null.
                            AbstractInterstitialAd.this.show(mContext instanceof Activity ? (Activity) mContext: null);
                        }
                    }catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    InterstitialData innerGetInterstitialData() {
        // Built once and cached. Nothing in this class clears it, so later tracking calls reuse
        // the same object.
        if (mInterstitialData == null) {
            InterstitialData interstitialData;
            try {
                InterstitialData data = getInterstitialData();
                // A null result or an exception from the subclass is replaced by an empty
                // InterstitialData, so callers never receive null.
                interstitialData = (data == null) ? new InterstitialData() : data;
            } catch (Exception | Error e) {
                interstitialData = new InterstitialData();
            }
            try {
                // A failure while attaching the network ad is ignored, and the data object is
                // still cached.
                interstitialData.setNetworkAd(getNetworkAd());
            } catch (Exception | Error e) {
            }
            mInterstitialData = interstitialData;
        }
        return mInterstitialData;
    }

    protected InterstitialData getInterstitialData() {
        return new InterstitialData();
    }

    /**
     * 是否显示中。
     */
    @Deprecated
    public boolean isShown() {
        return mIsShowing;
    }

    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();
        // A new load cancels any pending show timeout from an earlier show. It also re-enables the
        // once-per-load shown, click and close reports.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        notifyAdLoadedImpl();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdShown() {
        super.notifyAdShown();
        // Repeat shown callbacks within one load are only logged, without calling setShow or the
        // inner listener.
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setShow();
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
            int duration = 0;
            // Duration is the time in ms since the response time, for example a response at 1000
            // and a click at 4500 give 3500. It stays 0 when no response time is recorded.
            if (getStatus().getResponseTime() > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            // The click is tracked only once per load, but the inner listener below is notified on
            // every click.
            WelsaLinAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetInterstitialData())
                    .setDuration(duration));
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
        //无论如何都尝试回调一次广告点击事件
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // Cancels the timeout first, so a close before 180 seconds stops the handler from marking
        // the ad consumed a second time.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            if (getStatus().getResponseTime() > 0) {
                // This duration is only logged. Unlike a click, it is not sent to the tracker.
                int duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            setConsumed();
            // Clearing the flag lets innerShow proceed again, if innerIsReady() allows it.
            mIsShowing = false;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.getId());
            }
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }

    }

    @Override
    protected void notifyAdLoadFailed(AdError adError) {
        super.notifyAdLoadFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.getId(), adError);
        }
    }

    private void notifyVideoStart() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            // The inner listener is cast to InterstitialListener here, so any listener set for
            // video events must be of that type.
            InterstitialListener listener = (InterstitialListener) mInnerAdListener;
            listener.onInterstitialLoaded(mLineItem.getId());
        }
    }

    private void notifyVideoCompleted() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            InterstitialListener listener = (InterstitialListener) mInnerAdListener;
            listener.onInterstitialClosed(mLineItem.getId());
        }
    }

    /**
     * @return 最大加载时长
     */
    @Override
    protected int getMaxLoadTime() {
        return 60;
    }

    /**
     * Subclasses can override this. Returning zero or less disables the show timeout.
     */
    protected int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    @Deprecated
    protected void show() {

    }

    /**
     * 展示广告
     * @param activity show 激活的页面
     */
    protected abstract void show(@Nullable Activity activity);

    /**
     * The weak reference means a pending delayed message does not keep a discarded adapter alive.
     * If the adapter has been collected, the message is dropped.
     */
    private static class ShowTimeoutHandler extends Handler {
        private WeakReference<AbstractInterstitialAd> activityRef;

        ShowTimeoutHandler(AbstractInterstitialAd activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbstractInterstitialAd activity = activityRef.get();
            if (activity != null) {
                if (msg.what == MSG_SHOW_TIMEOUT) {
                    LogUtil.d(activity.TAG, StringDecoder.decode("") +
                            activity.getMaxShowTime() + StringDecoder.decode(""));

                    // On timeout the ad is only marked consumed. mIsShowing and the tracking flags
                    // are left as they are.
                    activity.setConsumed();
                }
            } else {
                return;
            }
        }
    }
}
