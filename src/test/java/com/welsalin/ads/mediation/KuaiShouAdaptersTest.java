/*
 * Covers each KuaiShou adapter format: feed list, native, rewarded video and splash, plus the
 * app-download listener, header bidding and the no-fill error. Each test creates the adapter
 * through AdapterTestSupport with an Events recorder wired in, loads it and runs the main looper.
 * It then attaches or shows the view, taps it and compares the ordered calls. layout() builds the
 * native layout that these tests and the Baidu tests pass to native and feed views.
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
import android.widget.TextView;

import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.base.AbstractNativeAd;
import com.welsalin.ads.core.internal.base.NativeFeedAdLoader;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;
import com.welsalin.ads.mediation.AdapterTestSupport.Events;
import com.welsalin.ads.mediation.networkconfig.KuaiShouAppDownloadListener;
import com.welsalin.ads.mediation.networkconfig.KuaiShouCustomNativeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KuaiShouAdaptersTest {
    private final Activity activity = activity();
    private final Events events = new Events();

    /**
     * Builds a frame holding a title and a call-to-action text view. Each view gets a generated
     * id, so the layout can find both by id, and InteractiveArea.All makes the whole layout
     * clickable.
     */
    static NativeAdLayout layout(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        TextView cta = new TextView(activity);
        cta.setId(View.generateViewId());
        root.addView(title);
        root.addView(cta);
        return NativeAdLayout.Builder().setLayout(root).setTitleId(title.getId())
                .setCallToActionId(cta.getId()).setInteractiveArea(InteractiveArea.All()).build();
    }

    @Test
    public void feedListOfEachModeLoadsShowsAndClicks() {
        for (String mode : asList("0", "1", "2")) {
            // This recorder shadows the field, so each mode is checked against its own list.
            Events events = new Events();
            NativeFeedAdLoader<Object> ad = create(activity, lineItem(Network.KUAISHOU, AdType.FeedList, false,
                    "app_id", "ks-app", "post_id", "1001", "feedlist_mode", mode), events);
            // Asks for two feeds, and the assertion needs exactly two before the first is shown.
            ad.setCount(2);
            ad.innerLoadAd();
            idle(0);
            List<Feed<Object>> feeds = ad.innerGetFeedList();
            assertEquals(2, feeds.size());
            // The view is built from the first feed's network object, which is the feed's origin
            // data.
            View view = ad.innerGetView(feeds.get(0).getOriginData(), layout(activity));
            attach(activity, view);
            // Taps the view tagged "ad" where the mode draws one, otherwise the root view itself.
            tap(view, view.findViewWithTag("ad") != null ? "ad" : null);
            assertEquals("mode " + mode, asList("loaded", "shown", "clicked"), events.calls);
        }
    }

    @Test
    public void nativeOfEachModeLoadsShowsAndClicks() {
        for (String mode : asList("0", "1")) {
            Events events = new Events();
            AbstractNativeAd ad = create(activity, lineItem(Network.KUAISHOU, AdType.Native, false,
                    "app_id", "ks-app", "post_id", "1001", "native_mode", mode), events);
            ad.innerLoadAd();
            idle(0);
            View view = ad.innerGetAdView(activity, layout(activity));
            attach(activity, view);
            tap(view, view.findViewWithTag("ad") != null ? "ad" : null);
            assertEquals("mode " + mode, asList("loaded", "shown", "clicked"), events.calls);
        }
    }

    @Test
    public void downloadAdReportsTheDownloadToTheAppsListener() {
        List<String> downloads = new ArrayList<>();
        // Records each download state in order, with progress written as a percentage.
        KuaiShouAppDownloadListener listener = new KuaiShouAppDownloadListener() {
            @Override public void onIdle() { downloads.add("idle"); }
            @Override public void onDownloadStarted() { downloads.add("started"); }
            @Override public void onProgressUpdate(int progress) { downloads.add(progress + "%"); }
            @Override public void onDownloadFinished() { downloads.add("finished"); }
            @Override public void onDownloadFailed() { downloads.add("failed"); }
            @Override public void onInstalled() { downloads.add("installed"); }
        };
        AbstractNativeAd ad = create(activity, lineItem(Network.KUAISHOU, AdType.Native, false,
                "app_id", "ks-app", "post_id", "1001"), events);
        // The download listener reaches the adapter through a custom native config that is set
        // before loading.
        ad.setNetworkConfigs(NetworkConfigs.Builder()
                .addConfig(KuaiShouCustomNativeConfig.Builder().setAppDownloadListener(listener).build()).build());
        ad.innerLoadAd();
        idle(0);
        NativeAdLayout layout = layout(activity);
        View view = ad.innerGetAdView(activity, layout);
        attach(activity, view);
        // Tapping the root starts the download. The expected states run from idle to finished,
        // with no failed or installed step.
        tap(view, null);

        assertEquals(asList("idle", "started", "100%", "finished"), downloads);
        // After the download, the call-to-action view in the app's own layout shows new text, so
        // the adapter writes into that layout.
        assertEquals("立即安装", layout.getCallToAction().getText().toString());
    }

    @Test
    public void rewardedVideoPlaysToItsRewardAndCloses() {
        RewardedVideoAdBase ad = create(activity, lineItem(Network.KUAISHOU, AdType.RewardedVideo, false,
                "app_id", "ks-app", "post_id", "1001"), events);
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        // Advances the main looper 15 s, so work the ad posted with a delay runs before the close
        // tap. The expected list places video completed and rewarded before closed.
        idle(15000);
        tap(fullScreenAd(), "close");
        assertEquals(asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"),
                events.calls);
    }

    @Test
    public void splashShowsAndIsSkipped() {
        // Unlike the Baidu and GDT splash tests, no container is set before loading.
        SplashAd2 ad = create(activity, lineItem(Network.KUAISHOU, AdType.Splash, false,
                "app_id", "ks-app", "post_id", "1001"), events);
        ad.innerLoadAd();
        idle(0);
        View view = ad.innerGetAdView();
        attach(activity, view);
        tap(view, "ad");
        tap(view, "close");
        assertEquals(asList("loaded", "shown", "clicked", "closed"), events.calls);
    }

    @Test
    public void bidsWithTheNetworksEcpm() {
        RewardedVideoAdBase ad = create(activity, lineItem(Network.KUAISHOU, AdType.RewardedVideo, true,
                "app_id", "ks-app", "post_id", "1001"), events);
        ad.innerHeaderBidding();
        idle(0);
        assertEquals(asList("bid"), events.calls);
        // The bid is 10 even though the line item is priced at 1, so the price comes from the
        // network's response.
        assertEquals(10.0, events.bid.getECPM(), 0.001);
    }

    @Test
    public void loadErrorReachesTheListenerAsNoFill() {
        // A position id of "0" makes the load fail with no fill.
        RewardedVideoAdBase ad = create(activity, lineItem(Network.KUAISHOU, AdType.RewardedVideo, false,
                "app_id", "ks-app", "post_id", "0"), events);
        ad.innerLoadAd();
        idle(0);
        assertEquals(asList("failed"), events.calls);
        assertEquals(AdError.NO_FILL().getCode(), events.error.getCode());
        // The network's own code 40003 is kept as the line item code, while the core code is
        // NO_FILL.
        assertEquals(40003, events.error.getLineItemCode());
    }
}
