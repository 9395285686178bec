/*
 * Adapts a network SplashAD to CustomSplash, adding close handling driven by the countdown and a
 * zoom-out mode in which the ad shrinks into the next Activity. The ad and its listener are built
 * only for an Activity context. headerBidding() or a plain loadAd() fetches the ad without showing
 * it, onADLoaded records an expiry that isReady() checks, and getAdView() shows the ad into the
 * container once. The listener shares state with the outer class. clicked and countdownMillis
 * decide whether a dismissal counts as a skip, and closed makes the close report happen once.
 * zoomedOut lets the lifecycle listener start the zoom animation when the configured next Activity
 * is created.
 */
package com.welsalin.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.ad.lifecycle.LifecycleListener;
import com.welsalin.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.GDTHelper;
import com.welsalin.ads.mediation.networkconfig.GDTSplashConfig;

public class GDTSplash extends CustomSplash {

    private Context context;
    private ILineItem lineItem;
    /**
     * Starts at 5000 and is passed to the SplashAD constructor as an int. onADTick then overwrites
     * it with the time left, so after display it holds the last reported remaining time.
     */
    private long countdownMillis = 5000;
    private SplashAD splashAd;
    private boolean adViewShown;
    private SplashADListener splashListener;
    /**
     * Zero until onADLoaded stores the SDK's expiry; isReady() compares it with
     * SystemClock.elapsedRealtime().
     */
    private long expireTime;
    private boolean clicked;
    /**
     * Set by notifyClosed so onAdClosed fires only once, even though both dismissal and the
     * delayed tick timer call it.
     */
    private boolean closed;
    /**
     * Set in onZoomOut; the lifecycle listener does nothing until it is true.
     */
    private boolean zoomedOut;

    public GDTSplash(@NonNull Context context, @NonNull ILineItem lineItem) {
        super(context, lineItem);
        this.lineItem = lineItem;
        if (context instanceof Activity) {
            this.context = context;
            GDTHelper.init(context.getApplicationContext(), GDTHelper.getAppId(lineItem.getServerExtras()));
            splashListener = new SplashADZoomOutListener() {
                @Override
                public void onADDismissed() {

                    // A dismissal counts as a skip only when the user did not click and more than
                    // 500 ms were still left. For example, a dismissal with 3000 ms left is a
                    // skip, while one with 400 ms left is not.
                    if (!clicked && countdownMillis > 500) {
                        getSplashAdListener().onAdSkipped();
                    }
                    LogUtil.d(TAG, "onADDismissed");
                    notifyClosed();
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "onNoAD");
                    if (lineItem.isHeaderBidding()) {
                        LogUtil.d(TAG, "onBiddingError");
                        getHeaderBiddingListener().onBidFailed(GDTHelper.getAdError(adError));
                    } else {
                        getSplashAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                    }
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    LogUtil.d(TAG, "onADLoaded, expireTimestamp: " + expireTimestamp);
                    // Derives a secondary line item from the ad unit id and the SDK's ECPM level
                    // before the load or bid is reported.
                    setSecondaryLineItem(GDTHelper.generateSecondaryLineItem(TAG,
                            lineItem.getAdUnit().getId(), splashAd.getECPMLevel(), lineItem.isHeaderBidding()));
                    expireTime = expireTimestamp;
                    if (lineItem.isHeaderBidding()) {
                        // getECPM() is in cents, e.g. 1250 becomes a bid of 12.5.
                        double realEcpm = splashAd.getECPM() / 100f;
                        LogUtil.d(TAG, "isHeaderBidding, bidding success " + "realEcpm is : " + realEcpm);
                        getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(realEcpm).build());
                    } else {
                        getSplashAdListener().onAdLoaded();
                    }
                }

                @Override
                public void onADPresent() {
                    LogUtil.d(TAG, "onADPresent");
                    getSplashAdListener().onAdShown();
                }

                @Override
                public void onADClicked() {
                    LogUtil.d(TAG, "onADClicked");
                    clicked = true;
                    getSplashAdListener().onAdClicked();
                }

                @Override
                public void onADTick(long l) {
                    countdownMillis = l;
                    LogUtil.d(TAG, "onADTick: " + l);
                    // Once less than a second is left, a close is scheduled one second later on
                    // the main thread, so a close is reported even if no dismissal arrives. If one
                    // does arrive, notifyClosed drops the duplicate.
                    if (l < 1000L) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyClosed();
                            }
                        }, 1000L);
                    }
                }

                @Override
                public void onADExposure() {
                    LogUtil.d(TAG, "onADExposure");
                }

                // Synchronized and guarded by the flag because both the SDK callback and the
                // posted Runnable can reach it.
                protected synchronized void notifyClosed() {
                    if (!closed) {
                        closed = true;
                        getSplashAdListener().onAdClosed();
                    }
                }

                @Override
                public boolean isSupportZoomOut() {
                    // Zoom-out is enabled only when the splash mode in the server extras is 1.
                    boolean splashV = GDTHelper.getSplashMode(lineItem.getServerExtras()) == 1;
                    LogUtil.d(TAG, "Splash V+: " + splashV);
                    return splashV;//是否支持缩小落版
                }

                @Override
                public void onZoomOut() {
                    LogUtil.d(TAG, "onZoomOut");
                    zoomedOut = true;
                    Bitmap coverBitmap = splashAd.getZoomOutBitmap();
                    // When present, the zoom-out bitmap is added at index 1, above the first
                    // child, so the cover stays visible while the ad view shrinks.
                    if (coverBitmap != null) {
                        ImageView splashHolder = new ImageView(GDTSplash.this.context.getApplicationContext());
                        splashHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置开屏图片填充满屏幕
                        splashHolder.setImageBitmap(coverBitmap);//设置开屏图片
                        getContainer().addView(splashHolder, 1);
                    }

                    // Hands the ad, the container's first child and this Activity's decor view to
                    // the shared manager. The lifecycle listener reads them back when the next
                    // Activity is created.
                    SplashZoomOutManager.getInstance().
                            setSplashInfo(splashAd, getContainer().getChildAt(0), ((Activity) GDTSplash.this.context).getWindow().getDecorView());
                }

                @Override
                public void onZoomOutPlayFinish() {
                    LogUtil.d(TAG, "onZoomOutPlayFinish");
                }
            };
            splashAd = new SplashAD(this.context, GDTHelper.getPosId(lineItem.getServerExtras()), splashListener, (int) countdownMillis);
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return GDTHelper.getSdkVersion();
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return new SimpleLifecycleListener() {
            @Override
            public void onCreate(@NonNull Activity activity) {
                // Acts only after a zoom-out has happened and only when a GDTSplashConfig is
                // available from the network or global config.
                if (!zoomedOut) {
                    return;
                }
                GDTSplashConfig customConfig = getNetworkConfigOrGlobal(GDTSplashConfig.class);
                LogUtil.d(TAG, customConfig != null ? "Has GDTSplashConfig" : "Don't has GDTSplashConfig");

                if (customConfig == null) {
                    return;
                }

                // The animation runs only in the Activity class named by the config, using its
                // decor view and content view.
                if (activity.getClass() == customConfig.getNextActivity()) {
                    SplashZoomOutManager zoomAnimationManager = SplashZoomOutManager.getInstance();
                    zoomAnimationManager.startZoomOut(
                            (ViewGroup) activity.getWindow().getDecorView(),
                            (ViewGroup) activity.findViewById(android.R.id.content),
                            new SplashZoomOutManager.AnimationCallBack() {
                                @Override
                                public void animationStart(int type) {
                                    LogUtil.d(TAG, "animationStart");
                                }

                                @Override
                                public void animationEnd() {
                                    LogUtil.d(TAG, "animationEnd");
                                    // Once the manager's animation ends, tells the SDK that the
                                    // zoom-out animation has finished.
                                    zoomAnimationManager.getSplashAD().zoomOutAnimationFinish();
                                }
                            });
                }
            }
        };
    }

    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        fetchSplashAd();
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        if (notice.getWinType() == BidWinNotice.WinType.BID) {
            // The win notification carries the ad's own ECPM, not the beaten price from the
            // notice.
            int beatPrice = splashAd.getECPM();
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice = " + beatPrice);
            splashAd.sendWinNotification(beatPrice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        // Sent for every loss type. The winner's price is converted to cents and truncated to int,
        // e.g. 3.456 becomes 345.
        splashAd.sendLossNotification((int) (notice.getWinnerPrice() * 100.0), 1, "");
    }

    @Override
    public void loadAd() {
        // In header bidding the ad was already fetched by headerBidding(), so this only checks the
        // expiry through isReady() and never loads again.
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getSplashAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getSplashAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            fetchSplashAd();
        }
    }

    private void fetchSplashAd() {
        // This is the constructor's Activity check again. Without an Activity splashAd is null, so
        // the failure goes to the listener that matches the mode.
        if (context instanceof Activity) {
            splashAd.fetchAdOnly();
        } else {
            if (lineItem.isHeaderBidding()) {
                getHeaderBiddingListener().onBidFailed(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Context is Not Activity"));

            } else {
                getSplashAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
            }
        }
    }

    @Override
    protected boolean isReady() {
        // Ready only after a load and while the elapsed real time is still earlier than the
        // expiry. Before loading, expireTime is 0, so this returns false.
        return expireTime > 0 && (SystemClock.elapsedRealtime() < expireTime);
    }

    @Override
    protected View getAdView() {
        // showAd runs only on the first call; later calls return the same container.
        if (!adViewShown) {
            adViewShown = true;
            splashAd.showAd(getContainer());
        }
        return getContainer();
    }

    @Override
    public Object getNetworkAd() {
        return splashAd;
    }

    @Override
    protected void destroy() {
    }

    @Override
    public String getMediationVersion() {
        return "4.530.1400.0";
    }
}
