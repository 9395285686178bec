/*
 * Covers each GDT adapter format: banner, rewarded video, splash, feed list and native, plus
 * header bidding and loss notices. Each test builds a GDT line item with an app id and a position
 * id, creates the adapter through AdapterTestSupport and wires an Events recorder by hand. It then
 * loads the ad and runs the main looper, and checks the ordered listener calls, the views or the
 * bid. Tests that loop over a mode setting use a fresh recorder for each mode and pass the mode as
 * the assertion message. That way a failure names the mode it came from.
 */
package com.welsalin.ads.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.core.internal.bid.BidLossNotice;

import com.welsalin.ads.mediation.networkconfig.GDTSplashConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.welsalin.ads.mediation.AdapterTestSupport.idle;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GDTAdaptersTest {
    private Activity activity;
    private final AdapterTestSupport.Events events = new AdapterTestSupport.Events();

    /**
     * Each test gets a newly started SDK and a fresh activity.
     */
    @Before
    public void setUp() {
        activity = AdapterTestSupport.activity();
    }

    @Test
    public void bannerLoadsShowsAndReportsClick() throws Exception {
        // "banner_mode" picks the adapter's banner variant. The test only checks the callbacks it
        // produces.
        BannerAd banner = AdapterTestSupport.create(activity, lineItem(Network.GDT, AdType.Banner, false,
                "app_id", "app", "pos_id", "banner-pos", "banner_mode", "1"));
        banner.setAdListener(events);
        banner.innerLoadAd();
        idle(0);
        ViewGroup view = (ViewGroup) banner.innerGetAdView();
        // Putting the banner in as the content view shows it in the activity window, which the
        // expected shown call depends on.
        activity.setContentView(view);
        idle(0);
        // The click goes to the banner's first child rather than to a tagged view.
        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events.calls);
    }

    @Test
    public void rewardedVideoPlaysThroughItsCallbacks() throws Exception {
        for (String mode : new String[]{"0", "2"}) {
            // A new recorder for each mode keeps one mode's calls from adding to the next mode's
            // list.
            AdapterTestSupport.Events modeEvents = new AdapterTestSupport.Events();
            RewardedVideoAdBase video = AdapterTestSupport.create(activity, lineItem(Network.GDT,
                    AdType.RewardedVideo, false, "app_id", "app", "pos_id", "reward-pos", "rewardedvideo_mode", mode));
            video.setAdListener(modeEvents);
            video.innerLoadAd();
            idle(0);
            // Show is called only after the adapter reports ready.
            assertTrue(video.innerIsReady());
            video.innerShow(activity);
            idle(0);
            // Every step up to closed, click and reward included, must arrive within the single
            // looper run after show, since no tap is made.
            assertEquals(mode, Arrays.asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"), modeEvents.calls);
        }
    }

    @Test
    public void splashShowsInItsContainerAndClosesAfterCountdown() throws Exception {
        SplashAd2 splash = AdapterTestSupport.create(activity, lineItem(Network.GDT, AdType.Splash, false,
                "app_id", "app", "pos_id", "splash-pos"));
        splash.setAdListener(events);
        // The container stays unattached. The splash view comes from innerGetAdView.
        splash.setContainer(new FrameLayout(activity));
        splash.innerLoadAd();
        idle(0);
        View view = splash.innerGetAdView();
        idle(0);
        ((ViewGroup) view).getChildAt(0).performClick();
        // Advances the clock 6 s so the countdown finishes, and the closed call must follow the
        // click.
        shadowOf(activity.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), events.calls);
    }

    @Test
    public void zoomedOutSplashMovesIntoTheNextActivity() throws Exception {
        // This config names the activity the zoomed-out splash moves into, and it is handed to the
        // adapter before loading.
        GDTSplashConfig.Builder config = GDTSplashConfig.Builder();
        config.setNextActivity(Activity.class);
        SplashAd2 splash = AdapterTestSupport.create(activity, lineItem(Network.GDT, AdType.Splash, false,
                "app_id", "app", "pos_id", "splash-pos", "splash_mode", "1"));
        splash.setNetworkConfigs(NetworkConfigs.Builder().addConfig(config.build()).build());
        splash.setAdListener(events);
        FrameLayout container = new FrameLayout(activity);
        // The container is made the content view, so the splash is laid out in the current
        // activity before it moves.
        activity.setContentView(container);
        splash.setContainer(container);
        splash.innerLoadAd();
        idle(0);
        // Kept before the countdown, because the view's parent changes when it moves into the next
        // activity.
        View splashView = ((ViewGroup) splash.innerGetAdView()).getChildAt(0);
        shadowOf(activity.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).create();
        // What the SDK's activity callbacks do in the next activity's onCreate; they are registered on
        // the first test's application only.
        LifecycleDispatcher.getInstance().onCreate(next.get());
        // The next activity is brought up to visible so its window exists to take the splash.
        next.start().resume().visible();
        shadowOf(activity.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The splash must now hang directly under the next activity's decor view, scaled to a
        // third of its size.
        assertSame(next.get().getWindow().getDecorView(), splashView.getParent());
        assertEquals(1 / 3f, splashView.getScaleX(), 0.001);
        // lands in the bottom-right corner of the content, inside it
        View content = next.get().findViewById(android.R.id.content);
        int[] at = new int[2];
        content.getLocationInWindow(at);
        // The footprint of the scaled splash is a third of its width and height, measured from its
        // x and y.
        float right = splashView.getX() + splashView.getWidth() / 3f;
        float bottom = splashView.getY() + splashView.getHeight() / 3f;
        // Both the origin and the far edge must fall in the bottom-right quarter of the content.
        // For content at x 0 and 1080 wide, x must exceed 540 and x plus width/3 must stay under
        // 1080.
        assertTrue(splashView.getX() > at[0] + content.getWidth() / 2f && right < at[0] + content.getWidth());
        assertTrue(splashView.getY() > at[1] + content.getHeight() / 2f && bottom < at[1] + content.getHeight());
    }

    @Test
    public void feedListLoadsEveryMode() throws Exception {
        for (String mode : new String[]{"1", "2"}) {
            AdapterTestSupport.Events modeEvents = new AdapterTestSupport.Events();
            NativeFeedAdLoader<?> feedList = AdapterTestSupport.create(activity, lineItem(Network.GDT,
                    AdType.FeedList, false, "app_id", "app", "pos_id", "feed-pos", "feedlist_mode", mode));
            feedList.setFeedAdListener(modeEvents);
            // Asks for two feeds, and each mode must return exactly two after the load.
            feedList.setCount(2);
            feedList.innerLoadAd();
            idle(0);
            assertEquals(mode, "loaded", modeEvents.calls.get(0));
            assertEquals(mode, 2, feedList.innerGetFeedList().size());
        }
    }

    @Test
    public void nativeLoadsEveryMode() throws Exception {
        for (String mode : new String[]{"1", "2"}) {
            AdapterTestSupport.Events modeEvents = new AdapterTestSupport.Events();
            AbstractNativeAd nativeAd = AdapterTestSupport.create(activity, lineItem(Network.GDT, AdType.Native, false,
                    "app_id", "app", "pos_id", "native-pos", "native_mode", mode));
            nativeAd.setAdListener(modeEvents);
            nativeAd.innerLoadAd();
            idle(0);
            // A native load that is only loaded, not shown, reports loaded and nothing else.
            assertEquals(mode, Arrays.asList("loaded"), modeEvents.calls);
        }
    }

    @Test
    public void splashBidWithoutAnActivityFailsAtOnce() throws Exception {
        // This overload gets the application context and sets no listeners, so only the bid
        // listener is attached. Without an activity, the splash bid must report failure in the
        // first looper run.
        SplashAd2 splash = AdapterTestSupport.create(activity.getApplicationContext(), lineItem(Network.GDT,
                AdType.Splash, true, "app_id", "app", "pos_id", "splash-pos"));
        splash.setHeaderBiddingListener(events);
        splash.innerHeaderBidding();
        idle(0);
        assertEquals(Arrays.asList("bid failed"), events.calls);
    }

    @Test
    public void emptyPositionIdFailsAsInvalidRequest() throws Exception {
        RewardedVideoAdBase video = AdapterTestSupport.create(activity, lineItem(Network.GDT,
                AdType.RewardedVideo, false, "app_id", "app", "pos_id", ""));
        video.setAdListener(events);
        video.innerLoadAd();
        idle(0);
        assertEquals(Arrays.asList("failed"), events.calls);
        assertEquals(AdError.ERROR_CODE_INVALID_REQUEST, events.error.getCode());
    }

    @Test
    public void biddingLineItemLosesToHigherPriceAndGetsLossNotice() throws Exception {
        RewardedVideoAdBase video = AdapterTestSupport.create(activity, lineItem(Network.GDT,
                AdType.RewardedVideo, true, "app_id", "app", "pos_id", "bid-pos"));
        video.setHeaderBiddingListener(events);
        video.innerHeaderBidding();
        idle(0);
        assertNotNull(events.bid);
        // The bid price 1.0 equals the default price of 1 that lineItem gives the line item.
        assertEquals(1.0, events.bid.getECPM(), 0.001);
        // The loss is reported with a winning price of 2.5, and the expected log line carries 250,
        // a hundredfold, with reason 1 for a BID loss.
        video.innerNotifyHeaderBiddingLoss(BidLossNotice.Builder(BidLossNotice.LossType.BID).setWinnerPrice(2.5).build());
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("GDTStub").stream().anyMatch(log -> log.msg.equals("reward loss notice 250 reason 1")));
    }
}
