package com.welsalin.ads.mediation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.RewardedVideoAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.HeaderBiddingResponse;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.listener.FeedListener;
import com.welsalin.ads.core.internal.listener.HeaderBiddingListener2;
import com.welsalin.ads.core.internal.listener.RewardedVideoListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For the Creative and Dsp adapter tests: line items that name an adapter, and the core's
 * listeners recording what reaches them. The config's JSON keys are hidden (blank), so
 * AdLineItem.fromJson can't give network and format: they are set on the fields the config fills.
 */
public final class DspCreativeTestSupport {

    /** A line item of the given network and format, once the host app has inited the SDK. */
    public static AdLineItem lineItem(Network network, AdType type, float ecpm, boolean headerBidding,
                                      String... extras) throws Exception {
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "app-1");
        AdLineItem item = AdLineItem.createDefault();
        set(item, "network", network);
        set(item, "adType", type);
        set(item, "id", "li-1");
        set(item, "adUnit", AdUnitConfig.create("unit-1", type));
        set(item, "headerBidding", headerBidding);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            item.getServerExtras().put(extras[i], extras[i + 1]);
        }
        item.setPrice(ecpm);
        return item;
    }

    private static void set(AdLineItem item, String name, Object value) throws Exception {
        Field field = AdLineItem.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(item, value);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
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
