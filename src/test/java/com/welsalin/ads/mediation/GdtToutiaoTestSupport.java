package com.welsalin.ads.mediation;

import android.content.Context;
import android.os.Looper;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.base.NetworkAdapter;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.listener.BannerListener;
import com.welsalin.ads.core.internal.listener.FeedListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;
import com.welsalin.ads.core.internal.listener.InterstitialListener;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Line items as the config would hand them to AdFactory (its JSON keys are hidden strings, so the
 * fields are set directly), and a recorder of the events the core's adapter listeners receive.
 */
final class GdtToutiaoTestSupport {

    /**
     * Starts the SDK as an app does before it loads ads (adapters read its context and settings).
     */
    static void initSdk() {
        // No advertising-id service here, as on a device without one.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "test-app");
    }

    static AdLineItem lineItem(Network network, AdType adType, boolean bidding, String... extras) throws Exception {
        AdLineItem item = AdLineItem.createDefault();
        Map<String, String> serverExtras = new HashMap<>();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        set(item, "network", network);
        set(item, "adType", adType);
        set(item, "serverExtras", serverExtras);
        set(item, "headerBidding", bidding);
        set(item, "id", "line-item-1");
        set(item, "adUnit", AdUnitConfig.create("unit-1", adType));
        item.setPrice(1f);
        return item;
    }

    /**
     * The adapter AdFactory makes for the line item, given the ad settings as the SDK's ad cores
     * hand them over right after creating it.
     */
    @SuppressWarnings("unchecked")
    static <T> T create(Context context, AdLineItem lineItem) {
        NetworkAdapter adapter = (NetworkAdapter) AdFactory.createAd(context, lineItem);
        adapter.setAdConfig(new AdConfig());
        return (T) adapter;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final class Events implements RewardedVideoListener, InterstitialListener, BannerListener, FeedListener,
            HeaderBiddingListener2 {
        final List<String> list = new ArrayList<>();
        AdError error;
        HeaderBiddingResponse bid;

        @Override
        public void onAdLoaded(String adUnitId) {
            list.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(String adUnitId, AdError adError) {
            list.add("failed");
            error = adError;
        }

        @Override
        public void onAdClicked(String adUnitId) {
            list.add("clicked");
        }

        @Override
        public void onAdShown(String adUnitId) {
            list.add("shown");
        }

        @Override
        public void onAdClosed(String adUnitId) {
            list.add("closed");
        }

        @Override
        public void onInterstitialLoaded(String adUnitId) {
        }

        @Override
        public void onInterstitialClosed(String adUnitId) {
        }

        // A reward goes through the core's reward check, which answers only once the config's
        // global settings are there (they may be left by another test), so it is not recorded.
        @Override
        public void onRewardGranted(AdLineItem lineItem, RewardedVideoAd.RewardItem reward) {
        }

        @Override
        public void onRewardEarned(AdLineItem lineItem, int errorCode) {
        }

        @Override
        public void onBannerClicked(String adUnitId) {
        }

        @Override
        public void onFeedLoaded(String adUnitId, Feed feed) {
            list.add("feed loaded");
        }

        @Override
        public void onFeedClosed(String adUnitId, Feed feed) {
            list.add("feed closed");
        }

        @Override
        public void onFeedClicked(String adUnitId, Feed feed) {
            list.add("feed clicked");
        }

        @Override
        public void onHeaderBiddingFailed(String adUnitId, AdError adError) {
            list.add("bid failed");
            error = adError;
        }

        @Override
        public void onHeaderBiddingLoaded(String adUnitId, HeaderBiddingResponse response) {
            list.add("bid");
            bid = response;
        }
    }
}
