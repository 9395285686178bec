/*
 * Drives a GDT UnifiedBannerView for normal loads and header bidding, and is created by GDTBanner.
 * Only an Activity context gets an SDK init, a listener and a banner view; otherwise every load
 * path fails. In bidding mode, headerBidding fetches the ad, onADReceive reports the eCPM as a
 * bid, the win and loss notices send prices back to the SDK, and loadAd only checks isReady. In
 * normal mode, loadAd fetches the ad and onADReceive reports a load. loadExpressAd fits the view
 * to a 6.4:1 box inside the container that getAdView returns.
 */
package com.welsalin.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.listener.AdListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingListener;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.custom.base.BaseBanner;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.GDTHelper;

public class GDT2_0Banner extends BaseBanner {
    private ILineItem lineItem;
    private UnifiedBannerView bannerView;
    private UnifiedBannerADListener bannerADListener;

    private FrameLayout container;
    private Context appContext;
    /**
     * True only when constructed with an Activity; it gates loadExpressAd, since the banner view
     * and container exist only in that case.
     */
    private boolean hasActivity;

    public GDT2_0Banner(Context context, ILineItem lineItem, AdListener adListener, HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        // The application context is used for SDK init, px conversion and the container, while the
        // Activity itself is passed only to UnifiedBannerView.
        appContext = context.getApplicationContext();
        this.lineItem = lineItem;
        if (context instanceof Activity) {
            hasActivity = true;
            GDTHelper.init(appContext, GDTHelper.getAppId(lineItem.getServerExtras()));

            bannerADListener = new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.d(TAG, "");
                    if (lineItem.isHeaderBidding()) {
                        LogUtil.d(TAG, "onBiddingError");
                        getHeaderBiddingListener().onBidFailed(GDTHelper.getAdError(adError));
                    } else {
                        getAdListener().onAdFailedToLoad(GDTHelper.getAdError(adError));
                    }
                }

                @Override
                public void onADReceive() {
                    LogUtil.d(TAG, "onADReceive");
                    // Records a secondary line item built from the ad unit id and the SDK eCPM
                    // level, for both bidding and normal loads.
                    setSecondaryLineItem(GDTHelper.generateSecondaryLineItem(TAG,
                            lineItem.getAdUnit().getId(),
                            bannerView.getECPMLevel(), lineItem.isHeaderBidding()));

                    if (lineItem.isHeaderBidding()) {
                        // The SDK eCPM is divided by 100 before bidding, so 1250 becomes 12.5.
                        double realEcpm = ((float) bannerView.getECPM()) / 100;
                        LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                        getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(realEcpm).build());
                    } else {
                        getAdListener().onAdLoaded();
                    }
                }

                @Override
                public void onADExposure() {
                    LogUtil.d(TAG, "onADExposure");
                    getAdListener().onAdShown();
                }

                @Override
                public void onADClosed() {
                    LogUtil.d(TAG, "onADClosed");
                    getAdListener().onAdClosed();
                }
                @Override
                public void onADClicked() {
                    LogUtil.d(TAG, "onADClicked");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onADLeftApplication() {
                    LogUtil.d(TAG, "onADLeftApplication");
                }
            };

            bannerView = new UnifiedBannerView((Activity) context, GDTHelper.getPosId(lineItem.getServerExtras()), bannerADListener);
            bannerView.setDownConfirmPolicy(GDTHelper.getDownAPPConfirmPolicy());
            bannerView.setRefresh(0);

            container = new FrameLayout(appContext);
            ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(containerParams);
        }
    }

    /**
     * Fixed 320x50 dp size reported to the framework, independent of the size chosen in
     * loadExpressAd.
     */
    @Override
    public int getWidth() {
        return ScreenUtil.dp2px(appContext, 320);
    }

    @Override
    public int getHeight() {
        return ScreenUtil.dp2px(appContext, 50);
    }

    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        loadExpressAd();
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Only a BID-type win sends a win notification, and it reports the banner's own eCPM as
        // the price.
        if (bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            int beatPrice = bannerView.getECPM();
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice = " + beatPrice);
            bannerView.sendWinNotification(beatPrice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        LogUtil.d(TAG, "notifyHeaderBiddingLoss");
        // The winner price is scaled up by 100 and truncated, the inverse of the division in
        // onADReceive: 12.5 becomes 1250.
        bannerView.sendLossNotification((int) (bidLossNotice.getWinnerPrice() * 100.0), 1, "");
    }

    @Override
    public void loadAd() {
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            // In bidding mode the ad was fetched during headerBidding, so loading only checks
            // readiness and fails if the ad is not ready.
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            loadExpressAd();
        }
    }

    /**
     * Shared by headerBidding and normal loadAd; picks the view size, adds the banner view to the
     * container and starts the SDK load.
     */
    private void loadExpressAd() {
        if (hasActivity) {
            AdSize adConfigSize = getAdConfig().getExpressAdSize();
            int realWidth = 0;
            int realHeight = 0;
            // Without a configured express size, or with a non-positive dimension after
            // conversion, the BANNER_320_50 size is used.
            if (adConfigSize != null) {
                realWidth = ScreenUtil.dp2px(appContext, adConfigSize.getWidth());
                realHeight = ScreenUtil.dp2px(appContext, adConfigSize.getHeight());
                LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adConfigSize);
            }
            if (realWidth <= 0 || realHeight <= 0) {
                //6.4:1
                realWidth = (int) (BannerAdSize.BANNER_320_50.getWidth(appContext));
                realHeight = (int) (BannerAdSize.BANNER_320_50.getHeight(appContext));
                LogUtil.d(TAG, "Use LineItem BannerSize");
            } else {
                // Shrinks whichever side is too large for 6.4:1. At 360x100 px, heightByWidth is
                // 640, which exceeds 360, so the height becomes 56. At 640x50 px, widthByHeight is
                // 100, which exceeds 50, so the width becomes 320.
                int widthByHeight = (int) (realWidth / 6.4f);
                int heightByWidth = (int) (realHeight * 6.4f);
                if (heightByWidth > realWidth) {
                    realHeight = widthByHeight;
                }
                if (widthByHeight > realHeight) {
                    realWidth = heightByWidth;
                }
                LogUtil.d(TAG, "Use AdConfig ExpressAdSize: " + ScreenUtil.px2dp(appContext, realWidth) + "*" + ScreenUtil.px2dp(appContext, realHeight));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(realWidth, realHeight);
            container.addView(bannerView, params);

            bannerView.loadAD();
        } else {
            // Without an Activity, a bidding request fails through the bid listener and a normal
            // one through the ad listener.
            if (lineItem.isHeaderBidding()) {
                getHeaderBiddingListener().onBidFailed(com.welsalin.ads.core.api.listener.AdError.INTERNAL_ERROR().appendError("Context is Not Activity"));
            } else {
                getAdListener().onAdFailedToLoad(com.welsalin.ads.core.api.listener.AdError.INVALID_REQUEST().appendError("Context is Not Activity"));
            }
        }
    }


    @Override
    public View getAdView() {
        return container;
    }

    @Override
    public Object getNetworkAd() {
        return bannerView;
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
