/*
 * Adapts NathInterstitialAds to CustomInterstitial for both header bidding and a plain load. The
 * constructor builds the SDK object only when a placement id is found, with the line item's eCPM
 * as bid floor. A single listener sends load results to the bidding listener or the ad listener,
 * depending on headerBidding. In bidding mode headerBidding makes the request and loadAd only
 * confirms it; otherwise loadAd makes the request.
 */
package com.welsalin.ads.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathAdListener;
import com.obtador.ads.NathInterstitialAds;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.mediation.helper.NathHelper;

public class DspInterstitial extends CustomInterstitial {

    private NathInterstitialAds nathAds;
    private String placementId;
    private boolean headerBidding;

    @Override
    protected void setTag() {
        TAG = "NathInterstitial";
    }

    /**
     * An empty placement id returns before headerBidding is read and nathAds is built.
     * headerBidding and loadAd check the id again and report the placement error instead of using
     * nathAds.
     */
    public DspInterstitial(final Context context, final ILineItem lineItem) {
        super(context, lineItem);

        NathHelper.init(context, lineItem.getServerExtras());

        placementId = NathHelper.getPlacementId(lineItem);
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        headerBidding = lineItem.isHeaderBidding();
        nathAds = new NathInterstitialAds(context);
        nathAds.setBidFloor(lineItem.getEcpm());
        nathAds.setAdUnitId(placementId);

        nathAds.setListener(new NathAdListener() {

            @Override
            public void onAdLoaded() {
                if (headerBidding) {
                    // A positive bid price wins; otherwise the line item's eCPM is reported. For
                    // example, a price of 0 with eCPM 1.5 reports 1.5.
                    double ecpm;
                    if (nathAds.getBidPrice() > 0) {
                        ecpm = nathAds.getBidPrice();
                    } else {
                        ecpm = lineItem.getEcpm();
                    }
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(ecpm).build());
                } else {
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(NathAdError nathAdError) {
                if (headerBidding) {
                    getHeaderBiddingListener().onBidFailed(NathHelper.getAdError(nathAdError));
                } else {
                    getAdListener().onAdFailedToLoad(NathHelper.getAdError(nathAdError));
                }
            }

            @Override
            public void onAdShown() {
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                getAdListener().onAdClosed();
            }
        });
    }

    @Override
    protected void headerBidding() {
        if (TextUtils.isEmpty(placementId)) {
            getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
        } else {
            // The mute flag is read from the ad config just before each request.
            nathAds.setMute(getAdConfig().isMuted());
            nathAds.request();
        }
    }

    @Override
    protected void loadAd() {
        // In bidding mode the ad was already fetched during headerBidding, so success is reported
        // at once without a new request.
        if (headerBidding) {
            getAdListener().onAdLoaded();
        } else {
            if (TextUtils.isEmpty(placementId)) {
                getAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
            } else {
                nathAds.setMute(getAdConfig().isMuted());
                nathAds.request();
            }
        }
    }

    @Override
    public String getMediationVersion() {
        return "1.11.4.0";
    }

    @Override
    protected void show() {
        nathAds.show();
    }

    @Override
    protected void destroy() {
        // nathAds stays null when the placement id was empty.
        if (nathAds != null) {
            nathAds.destroy();
        }
    }
}
