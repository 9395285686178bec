/*
 * Robolectric tests that load each ad format (banner, interstitial, rewarded, splash, native,
 * feed) from a local DspServer. They check the ordered listener callbacks and the tracking hits
 * the server counts. setUp starts a fresh server and points NathAds at it before init, and
 * tearDown stops it. Results arrive asynchronously, so each step waits with TestSupport.await and
 * listener() records into one shared list.
 */
package com.obtador.ads;

import static com.obtador.ads.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obtador.ads.core.AdActivity;
import com.obtador.ads.core.InteractionListener;
import com.obtador.ads.core.NativeAds;
import com.obtador.stub.DspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NathAdsLoadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test thread reads this list while callbacks add to it, so access goes through a
     * synchronized wrapper.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private DspServer server;

    @Before
    public void setUp() throws Exception {
        server = new DspServer().start();
        NathAds.setServerUrl(server.getUrl());
        NathAds.init(app, "app-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns each callback into a short string so a test can compare the whole ordered sequence; a
     * reward becomes "reward <type> <amount>".
     */
    private NathRewardedVideoAdListener listener() {
        return new NathRewardedVideoAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(NathAdError error) { events.add("failed " + error.getCode()); }
            public void onAdShown() { events.add("shown"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onVideoStart() { events.add("start"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onRewarded(NathRewardedAds.RewardItem item) { events.add("reward " + item.getType() + " " + item.getAmount()); }
        };
    }

    /** The best campaign at or above the floor wins; the banner counts its impression once on screen. */
    @Test
    public void bannerLoadsBestBidAndCountsImpression() throws Exception {
        // Floor 1: the 0.5 campaign is below it and the 9.0 one is a splash, so despite its higher
        // price only the 2.5 banner qualifies and must win.
        server.addCampaign(new DspServer.Campaign("low", "banner", 0.5f));
        server.addCampaign(new DspServer.Campaign("high", "banner", 2.5f));
        server.addCampaign(new DspServer.Campaign("other", "splash", 9f));
        NathBannerAds banner = new NathBannerAds(app);
        banner.setAdUnitId("unit-1");
        banner.setBidFloor(1f);
        banner.setListener(listener());
        banner.request();
        await(() -> events.contains("loaded"));
        assertEquals(2.5f, banner.getBidPrice(), 0f);

        // The impression waits for the banner to sit in a resumed activity; the tracking URL must
        // be hit exactly once, and "shown" must follow "loaded" with nothing else.
        Activity host = Robolectric.setupActivity(Activity.class);
        host.setContentView(banner);
        await(() -> server.getHits("/track/high/imp") == 1);
        assertEquals(List.of("loaded", "shown"), events);
    }

    /** No fill, a bad request and a network error reach onAdFailedToLoad with their codes. */
    @Test
    public void failuresCarryTheirCodes() throws Exception {
        // Three requests, each awaited before the next. A floor of 1.5 above the only campaign at
        // 1 gives no fill (code 3). An empty ad unit id gives code 1, and a stopped server gives a
        // network error (code 2).
        server.addCampaign(new DspServer.Campaign("c1", "interstitial", 1f));
        NathInterstitialAds ads = new NathInterstitialAds(app);
        ads.setListener(listener());
        ads.setAdUnitId("unit-1");
        ads.setBidFloor(1.5f);
        ads.request();
        await(() -> events.size() == 1);
        ads.setAdUnitId("");
        ads.request();
        await(() -> events.size() == 2);
        server.stop();
        ads.setAdUnitId("unit-1");
        ads.request();
        await(() -> events.size() == 3);
        // A new server goes into the field so tearDown has a running one to stop.
        server = new DspServer().start();
        assertEquals(List.of("failed 3", "failed 1", "failed 2"), events);
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        server.addCampaign(new DspServer.Campaign("c1", "interstitial", 1f));
        NathInterstitialAds ads = new NathInterstitialAds(app);
        ads.setAdUnitId("unit-1");
        ads.setListener(listener());
        ads.request();
        await(() -> events.contains("loaded"));
        // show starts AdActivity through an intent; building it with setup and then destroying it
        // must report shown, then closed.
        ads.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AdActivity.class, intent).setup().destroy();
        assertEquals(List.of("loaded", "shown", "closed"), events);
    }

    /** The reward comes when the video completes, with the campaign's own reward, also after a rotation. */
    @Test
    public void rewardedVideoRewardsOnCompletion() throws Exception {
        DspServer.Campaign campaign = new DspServer.Campaign("c1", "rewarded", 1f);
        // The reward type and amount set on the campaign are expected back in onRewarded.
        campaign.rewardType = "gem";
        campaign.rewardAmount = 5;
        server.addCampaign(campaign);
        NathRewardedAds ads = new NathRewardedAds(app);
        ads.setAdUnitId("unit-1");
        ads.setListener(listener());
        ads.load();
        await(() -> ads.isReady());
        ads.show();
        ActivityController<AdActivity> controller =
                Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it declares it handles the change;
        // controller.get() gives the current instance either way, so the video found below is the
        // one on screen after rotation.
        controller.configurationChange(landscape);
        Activity activity = controller.get();
        FrameLayout root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Completion is fired by hand through the shadow VideoView's listener, with a null player.
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        // The rotation must not add a second "shown", and no "closed" comes since the activity is
        // never destroyed.
        assertEquals(List.of("loaded", "shown", "completed", "reward gem 5"), events);
    }

    @Test
    public void splashGivesItsView() throws Exception {
        server.addCampaign(new DspServer.Campaign("c1", "splash", 1f));
        NathSplashAds ads = new NathSplashAds(app);
        ads.setAdUnitId("unit-1");
        ads.setListener(listener());
        ads.load();
        await(() -> events.contains("loaded"));
        // Attaching the view must give "shown"; child 1 of the splash view is expected to close
        // the ad when clicked.
        Robolectric.setupActivity(Activity.class).setContentView(ads.getAdView());
        ((ViewGroup) ads.getAdView()).getChildAt(1).performClick();
        assertEquals(List.of("loaded", "shown", "closed"), events);
    }

    /** Native data: the impression once the view is on screen, a click through the click views. */
    @Test
    public void nativeReportsImpressionAndClick() throws Exception {
        DspServer.Campaign campaign = new DspServer.Campaign("c1", "native", 1f);
        campaign.title = "Title";
        server.addCampaign(campaign);
        NathNativeAds ads = new NathNativeAds(app);
        ads.setAdUnitId("unit-1");
        // A one-element array holds the data because the anonymous listener can only write through
        // an effectively final variable.
        final NativeAds.NativeAdData[] data = new NativeAds.NativeAdData[1];
        ads.setListener(new NativeAdListener() {
            public void onAdLoaded(NativeAds.NativeAdData adData) { data[0] = adData; }
            public void onAdFailedToLoad(NathAdError error) { events.add("failed " + error.getCode()); }
        });
        ads.load();
        await(() -> data[0] != null);
        assertEquals("Title", data[0].getTitle());
        FrameLayout root = new FrameLayout(app);
        TextView cta = new TextView(app);
        root.addView(cta);
        // root is the tracked view and cta the only click view; the impression is expected once
        // root is on screen, before the click.
        data[0].registerViewForInteraction(root, List.of(cta), new InteractionListener() {
            public void onImpression() { events.add("impression"); }
            public void onClicked() { events.add("clicked"); }
        });
        Robolectric.setupActivity(Activity.class).setContentView(root);
        cta.performClick();
        // The server counts both tracking hits apart from the callbacks, so they are awaited here.
        await(() -> server.getHits("/track/c1/click") == 1 && server.getHits("/track/c1/imp") == 1);
        assertEquals(List.of("impression", "clicked"), events);
    }

    @Test
    public void feedListLoadsSeveralAds() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.addCampaign(new DspServer.Campaign("c" + i, "feed", 1f + i));
        }
        NathFeedListAds ads = new NathFeedListAds(app);
        ads.setAdUnitId("unit-1");
        final List<NativeAds.NativeAdData> loaded = new ArrayList<>();
        ads.setListener(new FeedAdListener() {
            public void onAdLoaded(List<NativeAds.NativeAdData> list) { loaded.addAll(list); }
            public void onAdFailedToLoad(NathAdError error) { events.add("failed " + error.getCode()); }
        });
        ads.load();
        await(() -> !loaded.isEmpty());
        // Four feed campaigns priced 1 to 4: the list size must equal NathFeedListAds.COUNT and
        // the reported bid price the highest, 4.
        assertEquals(NathFeedListAds.COUNT, loaded.size());
        assertEquals(4f, ads.getBidPrice(), 0f);
    }
}
