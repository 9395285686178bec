/*
 * Loads each ad format through the public loader, then idles the Robolectric main looper with
 * short sleeps until that format's listener sees a load failure with the internal error code.
 * Other tests check that the feed list reports to its new listener, that a mix view ad adds and
 * removes its floating view in the activity content, and that destroying an ad stops its scheduled
 * config retry. setUp initializes the SDK before each test, and awaitError polls the shared error
 * field.
 */
package com.welsalin.ads.core.internal.adcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.welsalin.ads.core.api.WelsaLinAdLoader;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.MixViewAd;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.FeedAdListener;
import com.welsalin.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.welsalin.ads.core.api.listener.newapi.SplashAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * An ad load from WelsaLinAdLoader runs through AdCore and its manager to the app's listener. The
 * ad unit config request stops at its hidden AES key and blank URL, so each load ends with the
 * ad unit's error.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {

    private Context context;
    /**
     * Written by the running test's listener and polled by awaitError; JUnit makes a new test
     * instance for each test, so it starts null every time.
     */
    private AdError error;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // no ad id service on this device
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        WelsaLinAds.getDefault().init(context, "app-key");
    }

    @Test
    public void everyFormatReportsItsAdUnitErrorToTheAppListener() throws Exception {
        // Entries read "format code" and are compared as a set at the end, so the order in which
        // formats fail does not matter.
        final List<String> failed = new ArrayList<>();
        WelsaLinAdLoader.getBanner(context, "banner").setADListener(recorder(failed, "banner"));
        WelsaLinAdLoader.getInterstitial(context, "interstitial").setADListener(recorder(failed, "interstitial"));
        WelsaLinAdLoader.getNativeAd(context, "native").setADListener(recorder(failed, "native"));
        WelsaLinAdLoader.getMixViewAd(context, "mixview").setADListener(recorder(failed, "mixview"));
        WelsaLinAdLoader.getMixFullScreenAd(context, "mixfull").setADListener(recorder(failed, "mixfull"));
        // Rewarded and splash ads take their own listener types, so they record failures inline
        // instead of through recorder.
        WelsaLinAdLoader.getRewardedVideo(context, "rewarded").setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                failed.add("rewarded " + adError.getCode());
            }
        });
        WelsaLinAdLoader.getSplashAd(context, "splash").setADListener(new SplashAdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                failed.add("splash " + adError.getCode());
            }
        });
        List<Runnable> loads = Arrays.asList(
                () -> WelsaLinAdLoader.loadBanner(context, "banner"),
                () -> WelsaLinAdLoader.loadInterstitial(context, "interstitial"),
                () -> WelsaLinAdLoader.loadNativeAd(context, "native"),
                () -> WelsaLinAdLoader.loadMixViewAd(context, "mixview"),
                () -> WelsaLinAdLoader.loadMixFullScreenAd(context, "mixfull"),
                () -> WelsaLinAdLoader.loadRewardedVideo(context, "rewarded"),
                () -> WelsaLinAdLoader.loadOnlySplashAd(context, "splash"));
        for (Runnable load : loads) {
            // The config's request count (int) and last request time (long) share one blank (hidden)
            // key in its blank-named prefs: a request that reads it after another's failure wrote the
            // count stops there. So the formats load one after another, each as a first request.
            context.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
            // The count is taken before the load, so the wait below ends as soon as one new entry
            // arrives.
            int reported = failed.size();
            load.run();
            // The loop runs at most 250 rounds of an idle plus a 20 ms sleep, about 5 s in all;
            // the sleep gives work off the main looper time to post back.
            for (int i = 0; i < 250 && failed.size() == reported; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Every format is expected to fail with this one code, so the banner's entry, for example,
        // is "banner " + code.
        int code = AdError.INTERNAL_ERROR().getCode();
        assertEquals(new HashSet<>(Arrays.asList("banner " + code, "interstitial " + code, "native " + code,
                "mixview " + code, "mixfull " + code, "rewarded " + code, "splash " + code)), new HashSet<>(failed));
    }

    @Test
    public void mixViewAdHidesItsFloatingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The child count is taken as a baseline, so the check is relative to whatever the content
        // view already holds.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        MixViewAd mixViewAd = new MixViewAd(activity);
        // Once the looper is idled, showUnity must have added exactly one child to the content
        // view, and hideUnity must remove it again.
        mixViewAd.showUnity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, content.getChildCount());

        mixViewAd.hideUnity();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, content.getChildCount());
    }

    /**
     * Builds an AdListener that tags each failure with the format name; for example, format
     * "native" and code c give "native c".
     */
    private static AdListener recorder(final List<String> failed, final String format) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                failed.add(format + " " + adError.getCode());
            }
        };
    }

    @Test
    public void feedListLoadReportsToTheNewListener() throws Exception {
        WelsaLinAdLoader.getFeedList(context, "unit-2").setADListener(new FeedAdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                error = adError;
            }
        });
        WelsaLinAdLoader.loadFeedList(context, "unit-2", 2);
        awaitError();
        assertEquals(AdError.INTERNAL_ERROR().getCode(), error.getCode());
    }

    @Test
    public void destroyedAdRequestsNoMoreConfig() throws Exception {
        WelsaLinAdLoader.getInterstitial(context, "retry").setADListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                error = adError;
            }
        });
        // The prefs are cleared first so this load starts as a first request, as in the format
        // loop.
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
        WelsaLinAdLoader.loadInterstitial(context, "retry");
        awaitError();
        WelsaLinAdLoader.destroyAd("retry");
        // the failed load's retry was due in 5 s: once destroyed, the ad asks for its config no more
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
        // idleFor moves the looper clock 6 s ahead, past the 5 s retry; the loop then gives any
        // off-looper work up to about 1 s to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A failed config request writes its count into these prefs, so empty prefs show that no
        // request ran after destroyAd.
        assertTrue(context.getSharedPreferences("", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /**
     * Uses the same bounded wait as the format loop, keyed on the error field; on timeout it
     * returns quietly and the caller's error.getCode() throws.
     */
    private void awaitError() throws InterruptedException {
        for (int i = 0; i < 250 && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
