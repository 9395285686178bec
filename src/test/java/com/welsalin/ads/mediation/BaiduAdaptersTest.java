/*
 * Drives each Baidu adapter format the way an app does. AdapterTestSupport starts the SDK and
 * builds the line item, AdFactory creates the adapter, and the test loads it and runs the main
 * looper. It then attaches or shows the view and taps it, and compares the ordered calls that
 * Events recorded. ad() supplies the app id and place id, so a test names only the place id and
 * any extra settings.
 */
package com.welsalin.ads.mediation;

import static com.welsalin.ads.mediation.AdapterTestSupport.activity;
import static com.welsalin.ads.mediation.AdapterTestSupport.attach;
import static com.welsalin.ads.mediation.AdapterTestSupport.create;
import static com.welsalin.ads.mediation.AdapterTestSupport.fullScreenAd;
import static com.welsalin.ads.mediation.AdapterTestSupport.idle;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static com.welsalin.ads.mediation.AdapterTestSupport.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.BannerAd;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.mediation.AdapterTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaiduAdaptersTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts the SDK again and
     * loads into a fresh activity.
     */
    private final Activity activity = activity();
    /**
     * ad() passes this one recorder to every adapter it creates, so each callback of the test
     * lands in one ordered list.
     */
    private final Events events = new Events();

    private <T extends BaseAdWrapper> T ad(AdType adType, String placeId, String... extras) {
        // The first four slots hold the two fixed pairs and the caller's extras follow. For
        // ad(FeedList, "f1", "feedlist_mode", "6") the array is app_id, bd-app, ad_place_id, f1,
        // feedlist_mode, 6. lineItem pairs these into a map, so a repeated key keeps its last
        // value.
        String[] all = new String[extras.length + 4];
        all[0] = "app_id";
        all[1] = "bd-app";
        all[2] = "ad_place_id";
        all[3] = placeId;
        System.arraycopy(extras, 0, all, 4, extras.length);
        return create(activity, lineItem(Network.BAIDU, adType, false, all), events);
    }

    @Test
    public void bannerLoadsShowsAndClicks() {
        BannerAd ad = ad(AdType.Banner, "b1");
        ad.innerLoadAd();
        // Runs the tasks the load posted to the main looper, so the loaded callback arrives before
        // the view is read.
        idle(0);
        View view = ad.innerGetAdView();
        attach(activity, view);
        tap(view, "ad");
        assertEquals(asList("loaded", "shown", "clicked"), events.calls);
    }

    @Test
    public void rewardedVideoPlaysToItsRewardAndCloses() {
        RewardedVideoAdBase ad = ad(AdType.RewardedVideo, "r1");
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        // Advances the main looper 15 s, so work the ad posted with a delay runs before the close
        // tap. The expected list needs video completed and rewarded to come before closed.
        idle(15000);
        tap(fullScreenAd(), "close");
        // Lets tasks posted by the close run before the recorded calls are checked.
        idle(1000);
        assertEquals(asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"),
                events.calls);
    }

    @Test
    public void splashShowsAndIsSkipped() {
        SplashAd2 ad = ad(AdType.Splash, "s1");
        // The splash needs a container before it loads. The view it returns is attached to the
        // activity separately.
        ad.setContainer(new FrameLayout(activity));
        ad.innerLoadAd();
        idle(0);
        View view = ad.innerGetAdView();
        attach(activity, view);
        tap(view, "ad");
        tap(view, "close");
        assertEquals(asList("loaded", "shown", "clicked", "closed"), events.calls);
    }

    @Test
    public void nativeLoadsShowsAndClicks() {
        AbstractNativeAd ad = ad(AdType.Native, "n1");
        ad.innerLoadAd();
        idle(0);
        // Borrows the title-and-call-to-action layout built by the KuaiShou test.
        View view = ad.innerGetAdView(activity, KuaiShouAdaptersTest.layout(activity));
        attach(activity, view);
        tap(view, null);
        assertEquals(asList("loaded", "shown", "clicked"), events.calls);
    }

    @Test
    public void videoFeedListShowsTheInterstitialBeforeTheVideo() {
        NativeFeedAdLoader<Object> ad = ad(AdType.FeedList, "f1", "feedlist_mode", "6");
        ad.innerLoadAd();
        idle(0);
        List<Feed<Object>> feeds = ad.innerGetFeedList();
        View view = ad.innerGetView(feeds.get(0).getOriginData(), KuaiShouAdaptersTest.layout(activity));
        attach(activity, view);
        tap(view, "ad");
        assertEquals(asList("loaded", "shown", "clicked"), events.calls);
    }

    @Test
    public void loadErrorReachesTheListener() {
        ((AbstractNativeAd) ad(AdType.Native, "")).innerLoadAd();
        idle(0);
        assertEquals(asList("failed"), events.calls);
        assertEquals(AdError.INTERNAL_ERROR().getCode(), events.error.getCode());
        assertEquals("ad place id is empty", events.error.getLineItemMessage());
    }
}
