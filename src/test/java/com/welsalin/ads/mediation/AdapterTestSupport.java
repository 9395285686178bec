package com.welsalin.ads.mediation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.NetworkAdapter;
import com.welsalin.ads.core.internal.listener.FeedListener;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.listener.BannerListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;
import com.welsalin.ads.core.internal.listener.InterstitialListener;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Builds line items as the config does (its JSON keys are hidden, so the fields it fills are set),
 * creates adapters through AdFactory and records what reaches the core's listeners.
 */
public class AdapterTestSupport {

    /** Starts the SDK as an app does before it loads ads (adapters read its context and settings). */
    public static Application initSdk() {
        // no ad id service on this device
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "app-key");
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the SDK and gives the activity the ads are loaded in. */
    public static Activity activity() {
        initSdk();
        // the config server's global settings, as an empty config gives them (rewards allowed)
        set(WelsaLinAds.getDefault(), "global", Global.fromJson(new JSONObject()));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AdLineItem lineItem(Network network, AdType adType, boolean headerBidding, String... extras) {
        return lineItem(network, adType, 1f, headerBidding, extras);
    }

    /** A line item of network and ad type at price ecpm with the given server extras (key, value, ...). */
    public static AdLineItem lineItem(Network network, AdType adType, float ecpm, boolean headerBidding, String... extras) {
        Map<String, String> serverExtras = new HashMap<>();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        AdLineItem lineItem = AdLineItem.createDefault();
        set(lineItem, "network", network);
        set(lineItem, "adType", adType);
        set(lineItem, "serverExtras", serverExtras);
        set(lineItem, "headerBidding", headerBidding);
        set(lineItem, "id", "li-1");
        set(lineItem, "name", network.getNetworkName());
        set(lineItem, "requestTimeOut", 15_000);
        set(lineItem, "adUnit", AdUnitConfig.create("unit-1", adType));
        lineItem.setPrice(ecpm);
        return lineItem;
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The adapter AdFactory makes for the line item, given the ad settings as the ad cores hand them over. */
    public static <T extends BaseAdWrapper> T create(Context context, AdLineItem lineItem) {
        BaseAdWrapper ad = AdFactory.createAd(context, lineItem);
        if (ad == null) {
            throw new AssertionError("no adapter for " + lineItem.getAdapterClassName());
        }
        ((NetworkAdapter) ad).setAdConfig(new AdConfig());
        @SuppressWarnings("unchecked") T typed = (T) ad;
        return typed;
    }

    /** Creates the adapter for the line item, reporting to events. */
    public static <T extends BaseAdWrapper> T create(Activity activity, AdLineItem lineItem, Events events) {
        T ad = create(activity, lineItem);
        ad.setAdListener(events);
        ad.setHeaderBiddingListener(events);
        if (ad instanceof NativeFeedAdLoader) {
            ((NativeFeedAdLoader<?>) ad).setFeedAdListener(events);
        }
        return ad;
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Puts view into the activity's window, as the app does when it shows it. */
    public static void attach(Activity activity, View view) {
        if (view.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        }
        idle(0);
    }

    /** Taps the network's view tagged tag ("ad" or "close") inside root, or root itself for no tag. */
    public static void tap(View root, String tag) {
        (tag == null ? root : root.findViewWithTag(tag)).performClick();
        idle(0);
    }

    /** The root of the full-screen ad the network shows last. */
    public static View fullScreenAd() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** An activity whose window a device's window manager has shown (Robolectric's never reports it visible). */
    public static Activity visibleActivity() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View decor = activity.getWindow().getDecorView();
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        return activity;
    }

    /** Runs the main looper (10 ms a turn) until the condition holds; work on other threads posts back to it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
            Thread.sleep(10);
        }
    }

    /** Records the core's listener calls in order. */
    public static class Events implements RewardedVideoListener, InterstitialListener, BannerListener, FeedListener, HeaderBiddingListener2 {
        public final List<String> calls = new ArrayList<>();
        public AdError error;
        public HeaderBiddingResponse bid;

        @Override public void onAdLoaded(String adUnitId) { calls.add("loaded"); }
        @Override public void onAdFailedToLoad(String adUnitId, AdError error) { this.error = error; calls.add("failed"); }
        @Override public void onAdClicked(String adUnitId) { calls.add("clicked"); }
        @Override public void onAdShown(String adUnitId) { calls.add("shown"); }
        @Override public void onAdClosed(String adUnitId) { calls.add("closed"); }
        @Override public void onBannerClicked(String adUnitId) { }
        @Override public void onInterstitialLoaded(String adUnitId) { calls.add("video started"); }
        @Override public void onInterstitialClosed(String adUnitId) { calls.add("video completed"); }
        @Override public void onRewardGranted(AdLineItem lineItem, RewardedVideoAd.RewardItem reward) { calls.add("rewarded"); }
        @Override public void onRewardEarned(AdLineItem lineItem, int errorCode) { calls.add("reward failed"); }
        // the feed loader reports a shown feed as onFeedLoaded, a click as onFeedClosed, a close as onFeedClicked
        @Override public void onFeedLoaded(String adUnitId, Feed feed) { calls.add("shown"); }
        @Override public void onFeedClosed(String adUnitId, Feed feed) { calls.add("clicked"); }
        @Override public void onFeedClicked(String adUnitId, Feed feed) { calls.add("closed"); }
        @Override public void onHeaderBiddingFailed(String adUnitId, AdError error) { this.error = error; calls.add("bid failed"); }
        @Override public void onHeaderBiddingLoaded(String adUnitId, HeaderBiddingResponse response) { bid = response; calls.add("bid"); }
    }

    /** The core's listeners of every format, writing each event as "name lineItemId". */
    public static class Recorder implements RewardedVideoListener, FeedListener, HeaderBiddingListener2 {
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onAdLoaded(String id) { events.add("loaded " + id); }
        public void onAdFailedToLoad(String id, AdError error) { events.add("failed " + error.getCode() + " " + id); }
        public void onAdClicked(String id) { events.add("clicked " + id); }
        public void onAdShown(String id) { events.add("shown " + id); }
        public void onAdClosed(String id) { events.add("closed " + id); }
        public void onInterstitialLoaded(String id) { events.add("video started " + id); }
        public void onInterstitialClosed(String id) { events.add("video completed " + id); }
        public void onRewardGranted(AdLineItem item, RewardedVideoAd.RewardItem reward) {
            events.add("rewarded " + item.getId());
        }
        public void onRewardEarned(AdLineItem item, int code) { events.add("reward failed " + item.getId()); }
        public void onFeedLoaded(String id, Feed feed) { events.add("feed shown " + id); }
        public void onFeedClosed(String id, Feed feed) { events.add("feed closed " + id); }
        public void onFeedClicked(String id, Feed feed) { events.add("feed clicked " + id); }
        public void onHeaderBiddingFailed(String id, AdError error) { events.add("bid failed " + id); }
        public void onHeaderBiddingLoaded(String id, HeaderBiddingResponse response) {
            events.add("bid " + response.getECPM() + " " + id);
        }
    }
}
