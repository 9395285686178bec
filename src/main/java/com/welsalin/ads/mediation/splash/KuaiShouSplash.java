/*
 * Adapts a KuaiShou splash screen ad to the CustomSplash contract, either as a plain waterfall
 * load or as a header-bidding bidder. The constructor initialises the SDK and builds a KsScene
 * from the line item's server extras. fetchSplashAd requests one ad with that scene and, on
 * success, keeps the ad and its view in fields that isReady, getAdView, getSplashData and the bid
 * notices later read. In bidding mode the fetch happens in headerBidding and loadAd only checks
 * the fetched ad, so headerBidding must run before loadAd; otherwise loadAd itself starts the
 * fetch. Load results go to the header-bidding listener or the splash listener depending on
 * lineItem.isHeaderBidding().
 */
package com.welsalin.ads.mediation.splash;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.tracker.contentinfo.SplashData;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.bid.BidLossNotice;
import com.welsalin.ads.core.internal.bid.BidWinNotice;
import com.welsalin.ads.mediation.helper.KuaiShouHelper;

public class KuaiShouSplash extends CustomSplash {

    private Context context;
    private ILineItem lineItem;

    /**
     * Built once in the constructor and reused by every fetchSplashAd call.
     */
    private KsScene scene;
    /**
     * Set only when a load returns a non-null ad, and stays null after failures; isReady and both
     * bid notices check it before use.
     */
    private KsSplashScreenAd splashScreenAd;
    /**
     * View created from the loaded ad at load time and returned by getAdView; it may be null when
     * getView returned null.
     */
    private View adView;

    @Override
    public String getNetworkSdkVersion() {
        return KuaiShouHelper.getSdkVersion();
    }

    @Override
    public Object getNetworkAd() {
        return splashScreenAd;
    }

    /**
     * Initialises the SDK with the app id before building the scene, so the first load can use it.
     * The position id must parse as a long, otherwise Long.parseLong throws NumberFormatException
     * out of the constructor.
     */
    public KuaiShouSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.context = context;
        this.lineItem = lineItem;

        final String appId = KuaiShouHelper.getAppId(lineItem.getServerExtras());
        KuaiShouHelper.init(context, appId);
        scene = new KsScene
                .Builder(Long.parseLong(KuaiShouHelper.getPosId(lineItem.getServerExtras())))
                .build();
    }

    /**
     * First phase of header bidding: fetchSplashAd reports the outcome through the header-bidding
     * listener, with the price carried in the success response.
     */
    @Override
    public void headerBidding() {
        LogUtil.d(TAG, "headerBidding");
        fetchSplashAd();
    }

    /**
     * Acts only on a win of type BID with a loaded ad; other win types, or no loaded ad, are
     * ignored.
     */
    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        if (splashScreenAd != null && bidWinNotice.getWinType() == BidWinNotice.WinType.BID) {
            LogUtil.d(TAG, "notifyHeaderBiddingWin, beatPrice is : " + bidWinNotice.getBeatPrice());
            splashScreenAd.setBidEcpm(splashScreenAd.getECPM());
        }
    }

    /**
     * Reports the loss with the winner's price converted to integer cents: a winner price of 1.5
     * becomes 150, and the cast truncates, so 1.239 becomes 123.
     */
    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        if (splashScreenAd != null) {
            LogUtil.d(TAG, "notifyHeaderBiddingLoss, winner price is : " + bidLossNotice.getWinnerPrice());
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = (int) (bidLossNotice.getWinnerPrice() * 100);  //keep highest bid in the last bidding auction (cent).
            splashScreenAd.reportAdExposureFailed(2, reason);   // 2 - loss bidding for higher price
        }
    }

    /**
     * In bidding mode the ad was already fetched by headerBidding, so this only turns the stored
     * result into onAdLoaded or an INTERNAL_ERROR failure. In normal mode it starts the fetch, and
     * the callback reports the load result.
     */
    @Override
    public void loadAd() {
        if (lineItem.isHeaderBidding()) {
            LogUtil.d(TAG, "loadAd_headerBidding");
            if (isReady()) {
                LogUtil.d(TAG, "Ad is ready");
                getSplashAdListener().onAdLoaded();
            } else {
                LogUtil.d(TAG, "Ad not ready.");
                getSplashAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("Ad not Ready"));
            }
        } else {
            LogUtil.d(TAG, "loadAd_normal");
            fetchSplashAd();
        }

    }

    /**
     * Requests one splash ad with the shared scene. Every outcome is routed to the header-bidding
     * listener when the line item bids, and to the splash listener otherwise.
     */
    private void fetchSplashAd() {
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene,
                new KsLoadManager.SplashScreenAdListener() {

                    @Override
                    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                        // A null ad counts as a failure even though the SDK signalled a load;
                        // returning early leaves splashScreenAd as it was.
                        if (ksSplashScreenAd == null) {
                            if (lineItem.isHeaderBidding()) {
                                getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR()
                                        .appendError("onSplashScreenAdLoad but KsSplashScreenAd is null"));
                            } else {
                                getSplashAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                        .appendError("onSplashScreenAdLoad but KsSplashScreenAd is null"));
                            }
                            return;
                        }
                        splashScreenAd = ksSplashScreenAd;
                        // The interaction listener is attached when the view is built, so show,
                        // click, skip and close events from this view reach the splash listener.
                        adView = splashScreenAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                            @Override
                            public void onAdShowStart() {
                                LogUtil.d(TAG, "onAdShowStart");
                                getSplashAdListener().onAdShown();
                            }

                            @Override
                            public void onAdShowEnd() {
                                LogUtil.d(TAG, "onAdShowEnd");
                                getSplashAdListener().onAdClosed();
                            }

                            @Override
                            public void onAdShowError(int code, String msg) {
                                LogUtil.d(TAG, "onAdShowError, code: " + code + ", message: " + msg);
                                // A show error is surfaced as onAdClosed, with no separate error
                                // callback to the splash listener.
                                getSplashAdListener().onAdClosed();
                            }

                            @Override
                            public void onAdClicked() {
                                LogUtil.d(TAG, "onAdClicked");
                                getSplashAdListener().onAdClicked();
                            }

                            @Override
                            public void onSkippedAd() {
                                LogUtil.d(TAG, "onSkippedAd");
                                // A skip yields onAdSkipped followed immediately by onAdClosed.
                                getSplashAdListener().onAdSkipped();
                                getSplashAdListener().onAdClosed();
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {
                                LogUtil.d(TAG, "onDownloadTipsDialogShow");
                            }

                            @Override
                            public void onDownloadTipsDialogCancel() {
                                LogUtil.d(TAG, "onDownloadTipsDialogCancel");
                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {
                                LogUtil.d(TAG, "onDownloadTipsDialogDismiss");
                            }
                        });
                        // The ad counts as loaded only when it also produced a view; a null view
                        // takes the failure branch below even though splashScreenAd is already
                        // set.
                        if (adView != null) {
                            if (lineItem.isHeaderBidding()) {
                                // getECPM is in cents, so a value of 250 becomes a bid of 2.5 in
                                // the HeaderBiddingResponse.
                                final double realEcpm = splashScreenAd.getECPM() / 100f;   //The return value is in cent
                                LogUtil.d(TAG, "isHeaderBidding, bidding success realEcpm is : " + realEcpm);
                                getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder()
                                        .setECPM(realEcpm)
                                        .build());
                            } else {
                                LogUtil.d(TAG, "KS Not Bidding");
                                getSplashAdListener().onAdLoaded();
                            }
                        } else {
                            LogUtil.e(TAG, "onSplashScreenAdLoad but getView() return null");
                            if (lineItem.isHeaderBidding()) {
                                LogUtil.d(TAG, "onBiddingError");
                                getHeaderBiddingListener().onBidFailed(AdError.INTERNAL_ERROR()
                                        .appendError("onSplashScreenAdLoad but getView() return null"));
                            } else {
                                getSplashAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR()
                                        .appendError("onSplashScreenAdLoad but getView() return null"));
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e(TAG, "onError, code: " + code + ", description: " + msg);
                        if (lineItem.isHeaderBidding()) {
                            LogUtil.d(TAG, "onBiddingError");
                            getHeaderBiddingListener().onBidFailed(KuaiShouHelper.getAdError(code, msg));
                        } else {
                            getSplashAdListener().onAdFailedToLoad(KuaiShouHelper.getAdError(code, msg));
                        }
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                        // Only logged; the fill count does not change any load state.
                        LogUtil.d(TAG, "Number of splash ad requests filled: " + adNumber);
                    }
                });
    }

    /**
     * True only after a successful load and while the SDK still reports the ad as enabled, so a
     * stale ad makes loadAd fail in bidding mode.
     */
    @Override
    protected boolean isReady() {
        return (splashScreenAd != null) && splashScreenAd.isAdEnable();
    }

    @Override
    protected View getAdView() {
        return adView;
    }

    /**
     * Video ads are tagged VIDEO and every other ad is left as UNKNOWN. This reads splashScreenAd
     * directly, so it needs a prior successful load.
     */
    @Override
    protected SplashData getSplashData() {
        SplashData splashData = new SplashData();
        splashData.setContentType(splashScreenAd.isVideo()
                ? AdContentInfo.ContentType.VIDEO : AdContentInfo.ContentType.UNKNOWN);
        return splashData;
    }

    @Override
    protected void destroy() {
    }

    @Override
    public String getMediationVersion() {
        return "3.3.44.0";
    }
}
