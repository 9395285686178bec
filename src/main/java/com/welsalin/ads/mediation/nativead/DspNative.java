/*
 * Adapts the Nath native ad SDK to CustomNative, supporting both header bidding and plain loading.
 * The constructor initialises the SDK and reads the placement id. If the id is empty it returns
 * early, leaving nativeAds null, and later calls report a placement-id-empty error. The load
 * listener stores the ad data and sends the result to the header bidding listener or to the ad
 * listener, depending on the line item's flag. In header bidding mode headerBidding makes the
 * request and loadAd only confirms it, then getAdView binds the stored data to the layout and
 * forwards clicks and impressions.
 */
package com.welsalin.ads.mediation.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obtador.ads.NathAdError;
import com.obtador.ads.NathNativeAds;
import com.obtador.ads.NativeAdListener;
import com.obtador.ads.core.InteractionListener;
import com.obtador.ads.core.NativeAds;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.mediation.helper.NathHelper;

public class DspNative extends CustomNative {

    @Override
    protected void setTag() {
        TAG = "NathNative";
    }

    /**
     * Set by the load callback and read by getAdView, so a view can only be built after a
     * successful load.
     */
    private NativeAds.NativeAdData adData;
    private NathNativeAds nativeAds;
    private boolean headerBiddingEnabled;
    private String placementId;

    public DspNative(Context context, final ILineItem item) {
        super(context, item);
        NathHelper.init(context, item.getServerExtras());
        placementId = NathHelper.getPlacementId(item);
        // Returning here leaves headerBiddingEnabled false, so loadAd then takes the
        // empty-placement error path.
        if (TextUtils.isEmpty(placementId)) return;
        this.headerBiddingEnabled = item.isHeaderBidding();
        nativeAds = new NathNativeAds(context);
        // The line item's eCPM is passed to the SDK as the bid floor.
        nativeAds.setBidFloor(item.getEcpm());
        nativeAds.setAdUnitId(placementId);
        nativeAds.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAds.NativeAdData adData) {
                DspNative.this.adData = adData;
                if (headerBiddingEnabled) {
                    // A positive SDK bid price wins, otherwise the line item eCPM is used: a bid
                    // of 2.0 reports 2.0, while a bid of 0 with an eCPM of 1.5 reports 1.5.
                    double ecpm = nativeAds.getBidPrice() > 0 ? nativeAds.getBidPrice() : item.getEcpm();
                    getHeaderBiddingListener().onBidSuccess(HeaderBiddingResponse.Builder().setECPM(ecpm).build());
                } else {
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(final NathAdError error) {
                // Failures go to the same listener that a success would have used for this mode.
                if (headerBiddingEnabled) {
                    getHeaderBiddingListener().onBidFailed(NathHelper.getAdError(error));
                } else {
                    getAdListener().onAdFailedToLoad(NathHelper.getAdError(error));
                }
            }
        });
    }

    @Override
    protected void headerBidding() {
        if (TextUtils.isEmpty(placementId)) {
            getHeaderBiddingListener().onBidFailed(NathHelper.getPlacementIdEmptyError());
            return;
        }
        // Mute is applied from the ad config before each request.
        nativeAds.setMute(getAdConfig().isMuted());
        nativeAds.load();
    }

    @Override
    protected void loadAd() {
        // In header bidding mode the ad was already fetched by headerBidding, so no second request
        // is made.
        if (headerBiddingEnabled) {
            getAdListener().onAdLoaded();
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            getAdListener().onAdFailedToLoad(NathHelper.getPlacementIdEmptyError());
            return;
        }
        nativeAds.setMute(getAdConfig().isMuted());
        nativeAds.load();
    }

    @Override
    protected View getAdView(NativeAdLayout adLayout) {
        adLayout.setTitle(adData.getTitle());
        adLayout.setBody(adData.getDesc());
        String callToAction = adData.getCallToAction();
        // A null or empty call to action is shown as an empty string.
        adLayout.setCallToAction(TextUtils.isEmpty(callToAction) ? "" : callToAction);
        adLayout.setIcon(adData.getIconUrl());

        // The SDK's media view is preferred, and the image URL is the fallback.
        if (adData.getMeidaView() != null) {
            adLayout.setMediaView(adData.getMeidaView());
        } else {
            adLayout.setMedia(adData.getImageUrl());
        }

        adLayout.setRating(adData.getRating());
        adLayout.setAdvertiser(adData.getAdvertiser());
        // The SDK tracks the root layout and interactive views and reports clicks and impressions
        // to the ad listener.
        adData.registerViewForInteraction(adLayout.getRootLayout(),
                adLayout.getInteractiveViewList(), new InteractionListener() {
            @Override
            public void onClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onImpression() {
                getAdListener().onAdShown();
            }
        });
        return adLayout.getRootLayout();
    }

    @Override
    protected void destroy() {
        // nativeAds is not created when the placement id is empty
        if (nativeAds != null) {
            nativeAds.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "1.11.4.0";
    }
}
