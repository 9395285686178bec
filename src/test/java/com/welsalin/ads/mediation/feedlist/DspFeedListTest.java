/*
 * Checks the DSP feed-list adapter against a local stub server holding two feed campaigns. The
 * test points NathAds at the server, builds the adapter through AdFactory, loads it and waits for
 * loaded, after which both campaigns come back as feeds. Rendering the first feed into the small
 * native layout and putting it on screen is expected to record one feed shown event for li-1. The
 * server is stopped in finally whether or not an assertion fails.
 */
package com.welsalin.ads.mediation.feedlist;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtador.ads.NathAds;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DspFeedListTest {

    /** Loads the DSP's feeds; a feed rendered on screen reports its impression with the feed. */
    @Test
    public void dspFeedListLoadsFeedsAndReportsTheirImpression() throws Exception {
        // Here the SDK is set up inside the test, and an activity from Robolectric, not the
        // application, is given to the factory.
        initSdk();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Recorder recorder = new Recorder();
        DspServer server = new DspServer().start();
        try {
            server.addCampaign(new DspServer.Campaign("c1", "feed", 1f));
            // With two feed campaigns, c1 and c2, the load is expected to return two feeds.
            server.addCampaign(new DspServer.Campaign("c2", "feed", 2f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(activity,
                    lineItem(Network.MARKETPLACE, AdType.FeedList, 1f, false, "placement_id", "unit-1"));
            assertTrue(ad instanceof DspFeedList);
            DspFeedList feedList = (DspFeedList) ad;
            feedList.setAdConfig(new AdConfig());
            feedList.setFeedAdListener(recorder);
            assertTrue(ad.innerLoadAd());
            await(() -> recorder.events.contains("loaded li-1"));
            // getFeedList is read only after loaded has been recorded.
            List<Feed<com.obtador.ads.core.NativeAds.NativeAdData>> feeds = feedList.getFeedList();
            assertEquals(2, feeds.size());
            // Only the first feed goes on screen. The second awaited entry is feed shown, not
            // shown.
            activity.setContentView(feeds.get(0).getView(NativeAdLayout.getSmallLayout()));
            await(() -> recorder.events.size() == 2);
            assertEquals(List.of("loaded li-1", "feed shown li-1"), recorder.events);
        } finally {
            server.stop();
        }
    }
}
