/*
 * Checks the Toutiao adapters across ad types and display modes. Banner, interstitial and feed
 * list each run once per mode inside a loop, while rewarded video and splash run once each. A
 * private create helper builds every line item with the same app id and a chosen code id, plus
 * type-specific mode extras. Each loop pass gets a fresh Events recorder and ad, and the mode
 * serves as the assertion message. The rewarded test also installs the static app-download
 * listener, which tearDown clears after every test.
 */
package com.welsalin.ads.mediation;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.mediation.helper.ToutiaoAppDownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.welsalin.ads.mediation.AdapterTestSupport.idle;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ToutiaoAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = AdapterTestSupport.activity();
    }

    @After
    public void tearDown() {
        // The download listener is held statically on the helper, so it is reset after each test
        // instead of staying set by the rewarded test for later ones.
        ToutiaoAppDownloadHelper.setAppDownloadListener(null);
    }

    /**
     * The return type is taken from the variable at each call site; nothing here ties it to
     * adType.
     */
    private <T extends BaseAdWrapper> T create(AdType adType, String codeId, String... extras) throws Exception {
        // Extras are flat key, value pairs, with app_id and code_id first and any extras after
        // them. For example, create(AdType.Banner, "code", "banner_mode", "1") passes app_id, app,
        // code_id, code, banner_mode, 1.
        List<String> all = new ArrayList<>(Arrays.asList("app_id", "app", "code_id", codeId));
        all.addAll(Arrays.asList(extras));
        // toArray with a zero-length array produces the String[] handed to lineItem as its
        // trailing strings.
        return AdapterTestSupport.create(activity, lineItem(Network.TOUTIAO, adType, false, all.toArray(new String[0])));
    }

    @Test
    public void bannerOfEveryModeLoadsShowsAndReportsClick() throws Exception {
        // Banner modes 0 and 1 must both produce loaded, shown, clicked.
        for (String mode : new String[]{"0", "1"}) {
            AdapterTestSupport.Events events = new AdapterTestSupport.Events();
            BannerAd banner = create(AdType.Banner, "code", "banner_mode", mode);
            banner.setAdListener(events);
            banner.innerLoadAd();
            idle(0);
            View view = banner.innerGetAdView();
            // Attaching the view and idling is what is expected to produce shown, and performClick
            // then adds clicked.
            activity.setContentView(view);
            idle(0);
            view.performClick();
            assertEquals(mode, Arrays.asList("loaded", "shown", "clicked"), events.calls);
        }
    }

    @Test
    public void interstitialOfEveryModeShowsThroughItsCallbacks() throws Exception {
        // Modes 0, 2 and 5 are checked, and only mode 0 is expected to report the video events.
        for (String mode : new String[]{"0", "2", "5"}) {
            AdapterTestSupport.Events events = new AdapterTestSupport.Events();
            AbstractInterstitialAd interstitial = create(AdType.Interstitial, "code", "interstitial_mode", mode);
            interstitial.setAdListener(events);
            interstitial.innerLoadAd();
            idle(0);
            interstitial.innerShow(activity);
            idle(0);
            // mode 0 is the full-screen video; 2 and 5 show no video
            assertEquals(mode, mode.equals("0")
                    ? Arrays.asList("loaded", "shown", "video started", "clicked", "video completed", "closed")
                    : Arrays.asList("loaded", "shown", "clicked", "closed"), events.calls);
        }
    }

    @Test
    public void feedListOfEveryModeLoads() throws Exception {
        // Feed-list modes 0 through 6 inclusive give seven runs. Only the first recorded event is
        // checked, so anything after loaded is not compared.
        for (int mode = 0; mode <= 6; mode++) {
            AdapterTestSupport.Events events = new AdapterTestSupport.Events();
            NativeFeedAdLoader<?> feedList = create(AdType.FeedList, "code", "feedlist_mode", String.valueOf(mode));
            feedList.setFeedAdListener(events);
            feedList.innerLoadAd();
            idle(0);
            assertEquals("mode " + mode, "loaded", events.calls.get(0));
        }
    }

    @Test
    public void rewardedVideoPlaysAndReportsAppDownloadToTheApp() throws Exception {
        List<String> downloads = new ArrayList<>();
        // Each callback appends one short entry, and onDownloadActive appends current/total. With
        // current 50 and total 100, the entry reads active 50/100.
        ToutiaoAppDownloadHelper.setAppDownloadListener(new ToutiaoAppDownloadHelper.AppDownloadListener() {
            public void onIdle(ILineItem lineItem) {
                downloads.add("idle");
            }

            public void onDownloadActive(ILineItem lineItem, long total, long current, String file, String app) {
                downloads.add("active " + current + "/" + total);
            }

            public void onDownloadPaused(ILineItem lineItem, long total, long current, String file, String app) {
                downloads.add("paused");
            }

            public void onDownloadFailed(ILineItem lineItem, long total, long current, String file, String app) {
                downloads.add("failed");
            }

            public void onDownloadFinished(ILineItem lineItem, long total, String file, String app) {
                downloads.add("finished");
            }

            public void onInstalled(ILineItem lineItem, String file, String app) {
                downloads.add("installed");
            }
        });
        AdapterTestSupport.Events events = new AdapterTestSupport.Events();
        RewardedVideoAdBase video = create(AdType.RewardedVideo, "code");
        video.setAdListener(events);
        video.innerLoadAd();
        idle(0);
        video.innerShow(activity);
        idle(0);
        assertEquals(Arrays.asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"), events.calls);
        // The download callbacks are expected in the order idle, active, finished, installed, with
        // no paused or failed, alongside the normal rewarded sequence.
        assertEquals(Arrays.asList("idle", "active 50/100", "finished", "installed"), downloads);
    }

    @Test
    public void splashShowsWhenAttachedAndClosesWhenTimeIsOver() throws Exception {
        AdapterTestSupport.Events events = new AdapterTestSupport.Events();
        SplashAd2 splash = create(AdType.Splash, "code");
        splash.setAdListener(events);
        splash.setContainer(new FrameLayout(activity));
        splash.innerLoadAd();
        idle(0);
        activity.setContentView(splash.innerGetAdView());
        // Six seconds of main-looper time follow attaching the splash view, and closed is expected
        // by then.
        shadowOf(activity.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.calls);
    }

    @Test
    public void emptyCodeIdFailsAsInvalidRequest() throws Exception {
        AdapterTestSupport.Events events = new AdapterTestSupport.Events();
        RewardedVideoAdBase video = create(AdType.RewardedVideo, "");
        video.setAdListener(events);
        video.innerLoadAd();
        idle(0);
        assertEquals(Arrays.asList("failed"), events.calls);
        // An empty code id is expected to fail before any other callback, with
        // ERROR_CODE_INVALID_REQUEST.
        assertEquals(AdError.ERROR_CODE_INVALID_REQUEST, events.error.getCode());
    }
}
