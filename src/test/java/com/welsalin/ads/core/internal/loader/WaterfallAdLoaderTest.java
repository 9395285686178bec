/*
 * Exercises WaterfallAdLoader and AutoLoader using FillingInterstitial adapters. Each test builds
 * an interstitial AdUnitConfig and adds line items by writing their private fields through
 * reflection. The loader gets a CachedAdProvider that creates one adapter per line item and logs
 * it in created. The load listener writes "loaded <id>" or "failed" into events, and idle() runs
 * the main looper so adapter callbacks finish before the assertions. Beyond ordering and
 * fall-through, the tests cover cache expiry, interval capping, the auto reload after a close,
 * AutoLoadConfig defaults and a header-bidding line item without a bid.
 */
package com.welsalin.ads.core.internal.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.AutoLoadConfig;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.LoadMode;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.adconfig.model.limit.IntervalLimit;
import com.welsalin.ads.core.internal.adconfig.model.limit.TimedLimit;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.capping.FrequencyCapManager;
import com.welsalin.ads.core.internal.listener.AdEventListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The waterfall rules: highest eCPM first, a failing line item falls through to the next, a loaded
 * ad is served until its cache time, the frequency cap, and the auto loader's reload after a show. The config's JSON keys are hidden
 * strings, so line items are given their fields directly; the adapter fills when its server
 * extras say so.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallAdLoaderTest {

    private Context context;
    private AdUnitConfig adUnit;
    /**
     * Load results in arrival order, one string each, shared by every loader built during a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every adapter the provider has created, in order, so tests can count them and drive a show
     * on one.
     */
    private final List<FillingInterstitial> created = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // no ad id service on this device
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        WelsaLinAds.getDefault().init(context, "app-key");
        // A fresh unit for each test; addLineItem appends to whatever unit this field holds at
        // that moment.
        adUnit = AdUnitConfig.create("unit-1", AdType.Interstitial);
    }

    @Test
    public void loadsHighestEcpmFirstAndFallsThroughOnFailure() throws Exception {
        addLineItem("low", 1f, true);
        addLineItem("high", 5f, true);
        // high at eCPM 5 is tried before low at 1, even though low was added first, so the first
        // event names high.
        assertEquals("loaded high", load().get(0));

        events.clear();
        // A new unit so the two line items from the first round take no part.
        adUnit = AdUnitConfig.create("unit-2", AdType.Interstitial);
        addLineItem("low", 1f, true);
        addLineItem("high", 5f, false);
        // high reports no fill, so the waterfall falls through to low.
        assertEquals("loaded low", load().get(0));
    }

    @Test
    public void allLineItemsFailingFailsTheAdUnit() throws Exception {
        addLineItem("a", 1f, false);
        addLineItem("b", 2f, false);
        // Once both line items fail, the unit as a whole reports failure; only the first event is
        // checked.
        assertEquals("failed", load().get(0));
    }

    @Test
    public void loadedAdIsServedUntilItsCacheTime() throws Exception {
        set(addLineItem("only", 1f, true), "cacheTimeMs", 60_000);
        // The unit's only line item has a cache time of 60000 ms.
        WaterfallAdLoader<AbstractInterstitialAd> loader = newLoader();
        loader.load();
        idle();
        AbstractInterstitialAd ad = loader.getCurrentAd();
        assertNotNull(ad);

        // loaded longer ago than its cache time
        set(ad.getStatus(), "endTime", System.currentTimeMillis() - 60_001);
        // With endTime pushed 60001 ms into the past, one millisecond beyond the cache time,
        // getCurrentAd returns null.
        assertNull(loader.getCurrentAd());
    }

    @Test
    public void shownLineItemIsHeldByItsImpressionPace() throws Exception {
        AdLineItem item = addLineItem("paced", 1f, true);
        set(item, "intervalLimit", limit(IntervalLimit.class, 1));
        // The interval limit is enabled with value 1; before any show the item is not time capped.
        assertFalse(FrequencyCapManager.getInstance().isTimeCapped(item));

        // Recording a single show is enough to cap the item.
        FrequencyCapManager.getInstance().recordShown(item);
        assertTrue(FrequencyCapManager.getInstance().isTimeCapped(item));
    }

    @Test
    public void autoLoaderLoadsAgainOnceTheAdIsClosed() throws Exception {
        addLineItem("auto", 1f, true);
        // Wrapped by listen like the plain loader, so the auto loader's results also land in
        // events.
        AutoLoader<AbstractInterstitialAd> loader = listen(new AutoLoader<>(adUnit, null,
                AutoLoadConfig.fromJson(null), provider()));
        loader.load();
        idle();
        assertEquals("loaded auto", events.get(0));
        assertEquals(1, created.size());

        // Showing and closing the first adapter makes the auto loader create a second adapter and
        // call its loadAd exactly once.
        created.get(0).showAndClose();
        idle();
        assertEquals(2, created.size());
        assertEquals(1, created.get(1).loads);
    }

    @Test
    public void autoLoadConfigWithoutItsKeysKeepsItsDefaults() throws Exception {
        AutoLoadConfig config = AutoLoadConfig.fromJson(new JSONObject());
        // An empty JSON object keeps every default: delay factor 1.5, cache count 1, and a minimum
        // error wait of 10000 ms. Two such parses also compare equal.
        assertEquals(1.5f, config.getDelayFactor(), 0f);
        assertEquals(1, config.getCacheCount());
        assertEquals(10 * 1000, config.getMinErrorWaitTime());
        assertEquals(config, AutoLoadConfig.fromJson(new JSONObject()));
    }

    @Test
    public void shuffleSkipsAHeaderBiddingLineItemThatHasNoBidYet() throws Exception {
        set(adUnit, "loadMode", LoadMode.fromJson(new JSONObject("{\"mode\":1}")));
        set(addLineItem("bidding", 5f, true), "headerBidding", true);
        // With the load mode parsed from {"mode":1} and the eCPM 5 item marked as header bidding,
        // the cheaper plain item at 1 is the one loaded, since the bidding item has no bid yet.
        addLineItem("plain", 1f, true);
        assertEquals("loaded plain", load().get(0));
    }

    /**
     * Builds a loader for the current adUnit, runs one load and then the looper, and returns the
     * shared events list, so callers read the first result with get(0).
     */
    private List<String> load() {
        WaterfallAdLoader<AbstractInterstitialAd> loader = newLoader();
        loader.load();
        idle();
        return events;
    }

    private WaterfallAdLoader<AbstractInterstitialAd> newLoader() {
        return listen(new WaterfallAdLoader<>(adUnit, null, provider()));
    }

    private CachedAdProvider<AbstractInterstitialAd> provider() {
        return new CachedAdProvider<AbstractInterstitialAd>() {
            @Override
            public ResultHolder<AbstractInterstitialAd> load(AdLineItem lineItem) {
                ResultHolder<AbstractInterstitialAd> holder = new ResultHolder<>();
                FillingInterstitial ad = new FillingInterstitial(context, lineItem);
                created.add(ad);
                holder.value = ad;
                return holder;
            }
        };
    }

    /**
     * Generic so that both WaterfallAdLoader and AutoLoader come back as their own type. Only load
     * results are logged; clicks, shows and closes are ignored.
     */
    private <L extends WaterfallAdLoader<AbstractInterstitialAd>> L listen(L loader) {
        loader.setLoadListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String id) {
                events.add("loaded " + id);
            }

            @Override
            public void onAdFailedToLoad(String id, AdError error) {
                events.add("failed");
            }

            @Override
            public void onAdClicked(String id) {
            }

            @Override
            public void onAdShown(String id) {
            }

            @Override
            public void onAdClosed(String id) {
            }
        });
        return loader;
    }

    /**
     * Builds an interstitial line item for the current adUnit through reflection. It uses network
     * CREATIVE, a 15000 ms request timeout, timed and interval limits parsed from null, and a fill
     * extra of "1" or "0" that FillingInterstitial reads. The price goes through setPrice, and the
     * item is appended to the unit's private lineItems list, so the order items are added in is
     * not their eCPM order.
     */
    private AdLineItem addLineItem(String id, float ecpm, boolean fills) throws Exception {
        AdLineItem item = AdLineItem.createDefault();
        Map<String, String> extras = new HashMap<>();
        extras.put("fill", fills ? "1" : "0");
        set(item, "id", id);
        set(item, "network", Network.CREATIVE);
        set(item, "adType", AdType.Interstitial);
        set(item, "serverExtras", extras);
        set(item, "requestTimeOut", 15_000);
        set(item, "timedLimit", TimedLimit.fromJson(null));
        set(item, "intervalLimit", IntervalLimit.fromJson(null));
        set(item, "adUnit", adUnit);
        item.setPrice(ecpm);
        ((List<AdLineItem>) get(adUnit, "lineItems")).add(item);
        return item;
    }

    private static <L> L limit(Class<L> type, int value) throws Exception {
        // The (Object) cast passes null as the single argument to fromJson; without it, invoke
        // would take null as an empty argument array and the call would not match.
        L limit = (L) type.getMethod("fromJson", org.json.JSONObject.class).invoke(null, (Object) null);
        set(limit, "enabled", true);
        set(limit, "value", value);
        return limit;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the target's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void idle() {
        // Runs every task now due on the paused main looper, so posted load work and callbacks
        // finish before the test reads events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An adapter that loads at once, filling or not as its line item's server extras say.
     */
    public static class FillingInterstitial extends CustomInterstitial {
        private boolean loaded;
        /**
         * Counts loadAd calls; the auto-loader test checks that the second adapter was loaded
         * once.
         */
        private int loads;

        public FillingInterstitial(Context context, ILineItem lineItem) {
            super(context, lineItem);
        }

        @Override
        protected void loadAd() {
            loads++;
            // Fills only when the "fill" extra is exactly "1"; any other value, or a missing key,
            // reports no fill.
            if ("1".equals(getLineItem().getServerExtras().get("fill"))) {
                loaded = true;
                getAdListener().onAdLoaded();
            } else {
                getAdListener().onAdFailedToLoad(AdError.NO_FILL());
            }
        }

        @Override
        protected boolean isReady() {
            return loaded;
        }

        void showAndClose() {
            // Reports shown, clears loaded, then reports closed, so isReady is already false when
            // the close reaches the loader.
            getAdListener().onAdShown();
            loaded = false;
            getAdListener().onAdClosed();
        }

        @Override
        protected void show(@Nullable Activity activity) {
        }

        @Override
        protected void destroy() {
        }
    }
}
