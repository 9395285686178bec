/*
 * Wraps one network's rewarded-video ad for the SDK. A listener built in the constructor receives
 * the network's callbacks and routes each into notify methods, which track once per load, forward
 * to an inner listener keyed by line item id, and mark the ad consumed. innerShow posts the show
 * onto a main-thread handler that also arms a timeout, which consumes the ad if no close arrives
 * within getMaxShowTime seconds. While the ad shows, an activity lifecycle listener sums the time
 * spent in activities that BlockedTermChecker matches, and it sends an event when that total falls
 * under the global timeout. Rewards pass through RewardVerifier, and the token fetched at show
 * time is attached to the line item when the reward is granted.
 */
package com.welsalin.ads.core.internal.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.RewardedVideoAdListener;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.InnerTrackItem;
import com.welsalin.ads.core.api.tracker.WelsaLinAdsTracker;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;
import com.welsalin.ads.core.internal.rewardverify.BlockedTermChecker;
import com.welsalin.ads.core.internal.rewardverify.RewardTipManager;
import com.welsalin.ads.core.internal.rewardverify.RewardVerifier;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class RewardedVideoAdBase extends NetworkAdapter {
    /**
     * Upper bound in seconds that the show timeout uses by default; subclasses change it through
     * getMaxShowTime.
     */
    private static final int MAX_SHOW_TIME = 180;//seconds

    private static final int MSG_SHOW_TIMEOUT = 0x1002;

    /**
     * Once-per-load guards: notifyAdLoaded clears all three, so repeated shown, click or close
     * callbacks after the first are only logged and not tracked again.
     */
    private boolean mHasTrackShown;
    private boolean mHasTrackClick;
    private boolean mHasTrackClose;

    /**
     * Token of the reward currently granted; cleared when a token request starts and filled from
     * mRewardTokenMap in notifyRewarded.
     */
    private String mCurrentTId;
    /**
     * Keys are the request ids that RewardVerifier hands back to onResult; notifyRewarded looks
     * them up with getLineItemRequestId.
     */
    private Map<String, String> mRewardTokenMap = new HashMap<>();
    /**
     * Random lowercase UUID made once per instance; generateLineItemRequestId reuses it, so every
     * request id of this object has the same value.
     */
    private String mRwvvId;
    /**
     * Set by innerShow and cleared only by the first notifyAdClosed, so another innerShow before
     * the close does nothing.
     */
    private boolean mIsShowing;
    private Handler mUIHandler;

    private SimpleLifecycleListener mAdShowTimeListener;
    /**
     * mLastResumeTime holds the wall-clock time of the last resume of a matched activity;
     * mAdShowTime adds up milliseconds across resume/pause pairs.
     */
    private long mLastResumeTime;
    private long mAdShowTime;

    /**
     * Cached by innerGetRewardedVideoData and reused for every tracking call of this object.
     */
    private RewardedVideoData mRewardedVideoData;

    public RewardedVideoAdBase(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mRwvvId = UUID.randomUUID().toString().toLowerCase();
        mUIHandler = new ShowTimeoutHandler(this);

        // Network adapters report through this listener, and each callback funnels into a notify
        // method below; a load goes through checkSkipAdAndNotifyResult instead of straight to
        // notifyAdLoaded.
        mAdListener = new RewardedVideoAdListener() {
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

            @Override
            public void onRewarded(final RewardedVideoAd.RewardItem rewardItem) {
                // A network reward is not passed on as it is. Only a verified result reaches
                // notifyRewarded, and otherwise the verifier's error code goes to
                // notifyRewardFailed.
                RewardVerifier.verifyReward(mContext, mLineItem, getSecondaryLineItem(), new RewardVerifier.VerifyCallback() {
                    @Override
                    public void onVerified(boolean verified, int errorCode) {
                        if (verified) {
                            notifyRewarded(rewardItem);
                        } else {
                            notifyRewardFailed(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onRewardFailed() {
                // The failure callback without an argument reports error code 0.
                notifyRewardFailed(0);
            }

            @Override
            public void onRewardFailed(int errorCode) {
                notifyRewardFailed(errorCode);
            }
        };
    }

    @Override
    void generateLineItemRequestId() {
        setLineItemRequestId(mRwvvId);
    }

    /**
     * Runs on the main looper and holds the ad only weakly, so a pending timeout does not keep a
     * discarded ad alive; if the ad is gone, the message is dropped.
     */
    private static class ShowTimeoutHandler extends Handler {
        private WeakReference<RewardedVideoAdBase> adRef;

        ShowTimeoutHandler(RewardedVideoAdBase rewardedVideoAdBase) {
            super(Looper.getMainLooper());
            adRef = new WeakReference<>(rewardedVideoAdBase);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RewardedVideoAdBase rewardedVideoAd = adRef.get();
            if (rewardedVideoAd == null) {
                return;
            }
            // The timeout is armed only in innerShow and removed in notifyAdClosed, so reaching
            // here means no close arrived within getMaxShowTime seconds.
            if (msg.what == MSG_SHOW_TIMEOUT) {
                LogUtil.d(rewardedVideoAd.TAG, StringDecoder.decode("") + rewardedVideoAd.getMaxShowTime() +
                        StringDecoder.decode(""));
                // Show timeout, consume it.
                rewardedVideoAd.setConsumed();
            }
        }
    }

    /**
     * Each call resets mAdShowTime and registers a new listener with LifecycleDispatcher. The
     * listener is removed only when a matched activity stops while finishing.
     */
    private void listenerAdShowTime() {
        final Global global = WelsaLinAds.getDefault().getGlobal();
        LogUtil.d(TAG, StringDecoder.decode("") + global);
        // When global config is not exist or timeout is 0, do not need to track the ad show time
        if (global == null || global.getTimeout() <= 0) {
            LogUtil.e(TAG, StringDecoder.decode(""));
            return;
        }
        mAdShowTime = 0;
        mAdShowTimeListener = new SimpleLifecycleListener() {
            @Override
            public void onCreate(@NonNull Activity activity) {
                super.onCreate(activity);
                LogUtil.d(TAG, StringDecoder.decode("") + activity.getClass().getName());
            }

            @Override
            public void onResume(@NonNull Activity activity) {
                super.onResume(activity);
                LogUtil.d(TAG, StringDecoder.decode("") + activity.getClass().getName());
                // Only activities whose class name BlockedTermChecker matches count toward show
                // time; all others are just logged.
                if (BlockedTermChecker.containsBlockedTerm(activity.getClass().getName())) {
                    mLastResumeTime = System.currentTimeMillis();
                    LogUtil.d(TAG, StringDecoder.decode("") + mLastResumeTime);
                }
            }

            @Override
            public void onPause(@NonNull Activity activity) {
                super.onPause(activity);
                LogUtil.d(TAG, StringDecoder.decode("") + activity.getClass().getName());

                if (BlockedTermChecker.containsBlockedTerm(activity.getClass().getName())) {
                    long currentTime = System.currentTimeMillis();
                    // Example: a resume at 10,000 ms and a pause at 25,000 ms add 15,000 to
                    // mAdShowTime, and a second 5,000 ms visit brings it to 20,000.
                    long duration = currentTime - mLastResumeTime;
                    LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode("") + mAdShowTime + StringDecoder.decode(""));
                    mAdShowTime += duration;
                    LogUtil.d(TAG, StringDecoder.decode("") + mAdShowTime + StringDecoder.decode(""));
                }
            }

            @Override
            public void onStop(@NonNull Activity activity) {
                super.onStop(activity);
                // The isFinishing check tells the ad screen closing apart from it going to the
                // background, so the listener survives backgrounding and keeps adding time.
                if (BlockedTermChecker.containsBlockedTerm(activity.getClass().getName()) && activity.isFinishing()) {
                    LifecycleDispatcher.getInstance().removeListener(mAdShowTimeListener);
                    LogUtil.d(TAG, StringDecoder.decode("") + mAdShowTime + StringDecoder.decode("") + global.getTimeout());

                    // report a show time below the configured minimum, except for SNEBULAM ads
                    Network network = mLineItem.getNetwork();
                    String adunitRid = mLineItem.getNetworkAdUnitId();

                    // When a secondary line item exists, its network and ad unit id replace the
                    // primary ones in the report.
                    SecondaryLineItem secondaryLineItem = getSecondaryLineItem();
                    if (secondaryLineItem != null) {
                        network = secondaryLineItem.getNetwork();
                        adunitRid = secondaryLineItem.getAdUnitId();
                    }

                    // Timeout is in seconds and show time in milliseconds. Example: with a timeout
                    // of 15, a show of 20,000 ms sends nothing, while 12,000 ms is under 15,000
                    // and sends code 4003, the show time as a string, the network id and the ad
                    // unit id.
                    if (mAdShowTime < global.getTimeout() * 1000L && network.getNetworkId() != Network.SNEBULAM.getNetworkId()) {
                        LogUtil.d(TAG, StringDecoder.decode(""));
                        // Errors in building or sending the event are caught and printed, so they
                        // never escape the lifecycle callback.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(StringDecoder.decode(""), 4003);
                            jsonObject.put(StringDecoder.decode(""), String.valueOf(mAdShowTime));
                            jsonObject.put(StringDecoder.decode(""), network.getNetworkId());
                            jsonObject.put(StringDecoder.decode(""), adunitRid);
                            ((SdkCore) WelsaLinAds.getDefault()).getDataFlyer().sendEvent(jsonObject);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        LifecycleDispatcher.getInstance().addListener(mAdShowTimeListener);
    }

    @Override
    protected RewardedVideoAdListener getListener() {
        return (RewardedVideoAdListener) mAdListener;
    }

    public void innerShow(final @Nullable Activity activity) {
        // Nothing happens unless innerIsReady holds and no show is running; mIsShowing is set
        // before posting, so two quick calls give one show.
        if (!innerIsReady()) return;
        if (mIsShowing) return;
        mIsShowing = true;
        // All show work runs on the main thread through mUIHandler, whatever thread calls
        // innerShow.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Call-show tracking has its own try block, so a tracking error still lets the ad
                // show.
                try {
                    WelsaLinAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setSecondaryLineItem(getSecondaryLineItem())
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(innerGetRewardedVideoData()));
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                try {
                    // A result of zero or less disables the timeout; the default of 180 gives a
                    // delay of 180,000 ms.
                    int maxShowTime = getMaxShowTime();
                    if (maxShowTime > 0) {
                        mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, maxShowTime * 1000);
                    }
                    setCallShow();
                    listenerAdShowTime();
                    // Without an activity argument, mContext is used if it is an Activity, and
                    // otherwise show receives null.
                    if (activity != null) {
                        show(activity);
                    } else {
                        show(mContext instanceof Activity ? ((Activity) mContext) : null);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built once from the subclass's getRewardedVideoData, with an empty RewardedVideoData used
     * when that returns null or throws. getNetworkAd is then attached with any error ignored, and
     * the cached object is returned on every later call.
     */
    RewardedVideoData innerGetRewardedVideoData() {
        if (mRewardedVideoData == null) {
            RewardedVideoData data = null;
            try {
                data = getRewardedVideoData();
                if (data == null) {
                    data = new RewardedVideoData();
                }
            } catch (Exception | Error e) {
                data = new RewardedVideoData();
            } finally {
                if (data == null) {
                    data = new RewardedVideoData();
                }
            }
            try {
                data.setNetworkAd(getNetworkAd());
            } catch (Exception | Error ignored) {
            }
            mRewardedVideoData = data;
        }
        return mRewardedVideoData;
    }

    /**
     * Subclasses override this to supply content details; the default is an empty object.
     */
    protected RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }

    @Deprecated
    protected void show() {
    }

    /**
     * Subclasses present the network ad here; activity may be null, as decided in innerShow.
     */
    protected abstract void show(@Nullable Activity activity);

    /**
     * Clears the once-per-load guards so a reloaded ad tracks shown, click and close again, then
     * tells the inner listener and registers RewardTipManager's lifecycle.
     */
    @Override
    protected void notifyAdLoaded() {
        super.notifyAdLoaded();

        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;

        notifyAdLoadedImpl();

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.getId());
        }
        
        RewardTipManager.getInstance().registerLifecycle();
    }

    /**
     * super runs on every callback. Only the first shown callback of a load marks the show, starts
     * the token request, tells the inner listener and may show a reward tip.
     */
    @Override
    protected void notifyAdShown() {
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            setShow();
            requestRewardToken();

            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.getId());
            }

            prepareShowRewardTip();
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * The tip depends on RewardTipManager's check of the primary line item's network and its ad
     * unit config's frequency cap.
     */
    private void prepareShowRewardTip() {
        if (RewardTipManager.getInstance().isNetworkEnabled(
                mLineItem.getNetwork(), mLineItem.getAdUnitConfig().getFrequencyCap(), this)) {
            RewardTipManager.getInstance().showRewardTipIfNeeded(
                    mLineItem.getNetwork(), mLineItem.getAdUnitConfig().getFrequencyCap(), this);
        } else LogUtil.d(TAG, StringDecoder.decode(""));
    }

    /**
     * Clears the previous token on this object and on the line item before requesting a new one,
     * so a reward granted before the answer arrives carries a null token. The interaction type
     * falls back to UNKNOWN when there is no content info.
     */
    private void requestRewardToken() {
        mCurrentTId = null;
        mLineItem.setTId(null);
        AdContentInfo adContentInfo = getAdContentInfo();
        RewardVerifier.sendRewardVerify(mContext, mLineItem, getSecondaryLineItem(), getLineItemRequestId(), adContentInfo != null ? adContentInfo.getInteractionType() : AdContentInfo.InteractionType.UNKNOWN, new RewardVerifier.ResultCallback() {
            @Override
            public void onResult(String reqId, String tID) {
                mRewardTokenMap.put(reqId, tID);
            }
        });
    }

    @Override
    protected void notifyAdClicked() {
        super.notifyAdClicked();
        if (!mHasTrackClick) {
            mHasTrackClick = true;

            LogUtil.d(TAG, StringDecoder.decode(""));
            // Milliseconds since the status response time, cast to int, and 0 when no response
            // time was recorded. Example: a response at 1,000 and a click at 9,500 give 8,500.
            int duration = 0;
            if (getStatus().getResponseTime() > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            WelsaLinAdsTracker.getInstance().trackAdClicked(InnerTrackItem
                    .create()
                    .setLineItem(mLineItem)
                    .setSecondaryLineItem(getSecondaryLineItem())
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetRewardedVideoData())
                    .setDuration(duration)
            );
        } else {
            LogUtil.d(TAG, StringDecoder.decode(""));
        }

        // Unlike tracking, the inner listener hears of every click, not only the first.
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.getId());
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // The pending show timeout is cancelled on every close callback, before the once-per-load
        // guard.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, StringDecoder.decode(""));
            int duration = 0;
            if (getStatus().getResponseTime() > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().getResponseTime());
                LogUtil.d(TAG, StringDecoder.decode("") + duration + StringDecoder.decode(""));
            }
            // Only the first close of a load clears the showing flag and consumes the ad, which
            // lets innerShow run again after a later load.
            mIsShowing = false;
            setConsumed();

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

    /**
     * The inner listener is cast to RewardedVideoListener, so it must be one whenever it is set.
     */
    private void notifyVideoStart() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onInterstitialLoaded(mLineItem.getId());
        }
    }

    private void notifyVideoCompleted() {
        LogUtil.d(TAG, StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onInterstitialClosed(mLineItem.getId());
        }
    }

    /**
     * The token stored for the current request id becomes this object's and the line item's token,
     * and the line item gets fresh request info from ConfigRequest before the inner listener
     * receives the grant. If no token answer has arrived yet, the token is null.
     */
    private void notifyRewarded(RewardedVideoAd.RewardItem rewardItem) {
        mCurrentTId = mRewardTokenMap.get(getLineItemRequestId());
        LogUtil.d(TAG, StringDecoder.decode("") + rewardItem + StringDecoder.decode("") + mCurrentTId);
        mLineItem.setTId(mCurrentTId);
        mLineItem.setExtraData(ConfigRequest.getInstance().buildRequestInfo(mContext, mLineItem, this));
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onRewardGranted(mLineItem, rewardItem);
        }
    }

    /**
     * Null until a reward is granted, and cleared again each time a new show starts a token
     * request.
     */
    public String getTId() {
        return mCurrentTId;
    }

    public String getRwvvId() {
        return mRwvvId;
    }

    /**
     * Code 0 comes from the failure callback without an argument; other codes come from the
     * network or the verifier.
     */
    private void notifyRewardFailed(int errorCode) {
        LogUtil.d(TAG, StringDecoder.decode(""));
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onRewardEarned(mLineItem, errorCode);
        }
    }

    @Override
    protected int getMaxLoadTime() {
        return 60;
    }

    /**
     * Subclasses override this to change the show timeout, or return zero or less to disable it.
     */
    protected int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

}
