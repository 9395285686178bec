/*
 * Adapts a Baidu rewarded video ad to the CustomRewardedVideo contract, either as a header-bidding
 * bidder or as a plain waterfall load. The constructor initializes the Baidu SDK with the app id
 * from the line item's server extras and builds one RewardVideoAd. That ad's listener translates
 * SDK callbacks into calls on the base class's ad listener or header-bidding listener.
 * headerBidding() or loadAd() starts the SDK load, and the result arrives through
 * onVideoDownloadSuccess or a failure callback. Bid wins and losses are later passed back to the
 * same SDK object.
 */
package com.welsalin.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomRewardedVideo;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.BaiduHelper;

public class BaiduRewardedVideo extends CustomRewardedVideo {

    /**
     * Same line item that is passed to super; its isHeaderBidding() flag decides, in every load
     * callback, whether results go to the header-bidding listener or the ad listener.
     */
    private ILineItem lineItem;
    private RewardVideoAd rewardVideoAd;

    @Override
    public String getNetworkSdkVersion() {
        return BaiduHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return "9.29.0";
    }

    public BaiduRewardedVideo(Context context, ILineItem item) {
        super(context, item);
        this.lineItem = item;
        String appId = BaiduHelper.getAppId(item.getServerExtras());
        // Initialization runs before the RewardVideoAd is built below, which takes its ad place id
        // from the same server extras.
        BaiduHelper.init(context, appId);

        rewardVideoAd = new RewardVideoAd(context, BaiduHelper.getAdPlaceId(item.getServerExtras()), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.e(TAG, "onAdFailed: " + s);
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(TAG, "onBiddingError");
                    getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR().appendError(s));
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(s));
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.d(TAG, "onVideoDownloadSuccess");
                // The ECPM level is read as a string in cents and divided by 100, so "350" gives
                // 3.5; an empty string or one that Float.parseFloat rejects leaves realEcpm at 0.
                float realEcpm = 0;
                String ecpmLevel = rewardVideoAd.getECPMLevel();
                LogUtil.d(TAG, ecpmLevel + " cent");
                if (!TextUtils.isEmpty(ecpmLevel)) {
                    try {
                        realEcpm = Float.parseFloat(ecpmLevel) / 100f;
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, realEcpm + "");
                // In bidding mode the price is submitted as the bid even when it is 0.
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(realEcpm).build());
                } else {
                    // When the server extras ask for the ECPM level, a positive SDK price replaces
                    // the line item's ECPM, and a zero price, including an unparsable one, fails
                    // the load. Otherwise the load succeeds and the configured ECPM is left as it
                    // is.
                    if (BaiduHelper.useEcpmLevel(item.getServerExtras())) {
                        if (realEcpm > 0) {
                            item.updateEcpm(realEcpm);
                            LogUtil.d(TAG, "updateEcpm: " + realEcpm);
                            getAdListener().onAdLoaded();
                        } else {
                            getAdListener().onAdFailedToLoad(BaiduHelper.getInvalidEcpmLevelError("0"));
                        }
                    } else {
                        LogUtil.d(TAG, "not useEcpmLevel or bidding");
                        getAdListener().onAdLoaded();
                    }
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.e(TAG, "onVideoDownloadFailed");
                // A failed video download is treated as a failed load or bid, just like
                // onAdFailed.
                if (lineItem.isHeaderBidding()) {
                    LogUtil.d(TAG, "onBiddingError");
                    getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR().appendError("onVideoDownloadFailed"));
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Video Download Failed"));
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "");
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdSkip(float playScale) {
                LogUtil.d(TAG, "" + playScale);
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardVerify(boolean verified) {
                if (verified) {
                    LogUtil.d(TAG, "onRewardVerify success");
                    getAdListener().onRewarded(null);
                } else {
                    LogUtil.e(TAG, "onRewardVerify fail");
                    getAdListener().onRewardFailed();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                LogUtil.d(TAG, "onAdClose, playScale: " + playScale);
                // The close is posted to the main looper 1000 ms after the SDK callback, so
                // onAdClosed reaches the listener on the main thread one second late.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAdListener().onAdClosed();
                    }
                }, 1000);
            }

            @Override
            public void playCompletion() {
                LogUtil.d(TAG, "playCompletion");
                getAdListener().onVideoCompleted();
            }
        });
    }

    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        rewardVideoAd.load();
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        LogUtil.d(TAG, "notifyHeaderBiddingWin");
        // Only wins of type BID are reported. The beat price is converted to cents as a string, so
        // 2.5 becomes "250.0".
        if (bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            double beatPrice = bidWinNotice.getBeatPrice();
            rewardVideoAd.biddingSuccess(String.valueOf(beatPrice * 100.0d));
        }
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        // Only BID-type losses are reported to the SDK, always with the same fixed code string.
        if (bidLossNotice.getLossType() == BidLossNotice.LossType.BID) {
            rewardVideoAd.biddingFail("203");
        }
    }

    @Override
    public void loadAd() {
        // In bidding mode the SDK load already ran in headerBidding(), so loadAd never loads again
        // and only checks readiness.
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            // In waterfall mode the load result arrives later through the listener built in the
            // constructor.
            LogUtil.d(TAG, "loadAd_normal");
            rewardVideoAd.load();
        }
    }

    @Override
    protected boolean isReady() {
        return rewardVideoAd.isReady();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        rewardVideoAd.show();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public Object getNetworkAd() {
        return rewardVideoAd;
    }
}
