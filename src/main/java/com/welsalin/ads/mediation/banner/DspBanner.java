/*
 * Wraps a NathBannerAds view for both normal loading and header bidding. The constructor
 * initializes the Nath helper and resolves the placement id. Only when that id is non-empty does
 * it create the banner and configure its size, a bid floor from the line item eCPM, and a
 * listener. In header-bidding mode, headerBidding makes the request and the load result is
 * reported as a bid; loadAd then only signals loaded. Otherwise loadAd itself issues the request.
 */
package com.welsalin.ads.mediation.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathAdListener;
import com.obtador.ads.NathBannerAds;
import com.obtador.ads.core.AdSize;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.mediation.helper.NathHelper;

public class DspBanner extends CustomBanner {
    private NathBannerAds banner;

    /**
     * Copied from the line item; decides whether SDK load callbacks go to the bid listener or the
     * ad listener.
     */
    private boolean headerBidding;

    private String placementId;

    @Override
    protected void setTag() {
        TAG = "NathBanner";
    }

    public DspBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);

        NathHelper.init(context, lineItem.getServerExtras());
        placementId = NathHelper.getPlacementId(lineItem);
        // With no placement id the banner is never created, so later methods check placementId
        // before using it, and getAdView returns null.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        headerBidding = lineItem.isHeaderBidding();

        banner = new NathBannerAds(context);
        banner.setAdSize(toNathAdSize(lineItem.getBannerAdSize()));
        banner.setBidFloor(lineItem.getEcpm());
        banner.setAdUnitId(placementId);
        banner.setListener(new NathAdListener() {
            @Override
            public void onAdLoaded() {
                if (headerBidding) {
                    // Uses the SDK bid price when it is positive, otherwise the line item eCPM;
                    // for example, a bid price of 0 with an eCPM of 1.5 bids 1.5.
                    double bidPrice = banner.getBidPrice() > 0.0F ? banner.getBidPrice() : lineItem.getEcpm();
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(bidPrice).build());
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

    /**
     * Maps framework sizes to Nath sizes one-to-one, falling back to 320x50 for any unlisted size.
     */
    private AdSize toNathAdSize(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_300_250:
                return AdSize.Banner_300_250;
            case BANNER_320_100:
                return AdSize.Banner_320_100;
            case BANNER_728_90:
                return AdSize.Banner_728_90;
            case BANNER_468_60:
                return AdSize.Banner_468_60;
            case BANNER_320_50:
            default:
                return AdSize.Banner_320_50;
        }
    }


    @Override
    protected void headerBidding() {
        if (TextUtils.isEmpty(placementId)) {
            getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
        } else {
            // Mute is applied from the current ad config right before each request.
            banner.setMute(getAdConfig().isMuted());
            banner.request();
        }
    }

    @Override
    protected void loadAd() {
        // In bidding mode the ad was already fetched by headerBidding, so loading confirms success
        // without making a new request.
        if (headerBidding) {
            getAdListener().onAdLoaded();
        } else {
            if (TextUtils.isEmpty(placementId)) {
                getAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
            } else {
                banner.setMute(getAdConfig().isMuted());
                banner.request();
            }
        }
    }

    @Override
    public View getAdView() {
        return banner;
    }

    @Override
    protected void destroy() {
        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "1.11.4.0";
    }
}
