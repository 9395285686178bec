/*
 * Checks the two banner adapters that AdFactory builds for the built-in networks: an HTML creative
 * banner and a DSP banner served by a local stub server. Each test creates the ad through the
 * factory, asserts the concrete adapter class and loads it. It then waits for the ad's view, puts
 * the view on screen, and waits for the Recorder to hold loaded then shown for line item li-1. The
 * DSP test points NathAds at the stub server first and stops the server in a finally block.
 */
package com.welsalin.ads.mediation.banner;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static com.welsalin.ads.mediation.AdapterTestSupport.visibleActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.obtador.ads.NathAds;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomBanner;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.creative.web.AdWebView;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {

    /**
     * These field initializers run for each test instance, so every test starts with initSdk done
     * and a new, empty recorder.
     */
    private final Application app = initSdk();
    private final Recorder recorder = new Recorder();

    /** The HTML creative loads in its web view (the page calls the bridge) and counts its impression on screen. */
    @Test
    public void creativeBannerLoadsItsHtmlAndReportsTheImpression() throws Exception {
        BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.CREATIVE, AdType.Banner, 1f, false,
                "", "<html><body>ad</body></html>"));
        assertTrue(ad instanceof CreativeBanner);
        ad.setAdListener(recorder);
        assertTrue(ad.innerLoadAd());
        // The ad view is polled for because innerLoadAd returns before it exists; only then is it
        // cast to FrameLayout.
        await(() -> ((CustomBanner) ad).getAdView() != null);
        FrameLayout container = (FrameLayout) ((CustomBanner) ad).getAdView();
        ((AdWebView) container.getChildAt(0)).onAdLoaded();
        visibleActivity().setContentView(container);
        // Exactly two events are awaited: loaded, and then shown once the container sits in a
        // visible activity.
        await(() -> recorder.events.size() == 2);
        assertEquals(List.of("loaded li-1", "shown li-1"), recorder.events);
    }

    /** The DSP banner loads the best bid for its placement and reports its impression once on screen. */
    @Test
    public void dspBannerServesTheDspAd() throws Exception {
        DspServer server = new DspServer().start();
        try {
            // One banner campaign, c1, is registered before the ad is created, so it is there when
            // the load runs.
            server.addCampaign(new DspServer.Campaign("c1", "banner", 2f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.MARKETPLACE, AdType.Banner, 1f, false,
                    "placement_id", "unit-1"));
            assertTrue(ad instanceof DspBanner);
            ((CustomBanner) ad).setAdConfig(new AdConfig());
            ad.setAdListener(recorder);
            assertTrue(ad.innerLoadAd());
            await(() -> recorder.events.contains("loaded li-1"));
            View view = ((CustomBanner) ad).getAdView();
            visibleActivity().setContentView(view);
            // Both the server's impression count for c1 and the recorder are awaited, and the
            // impression must be tracked exactly once.
            await(() -> server.getHits("/track/c1/imp") == 1 && recorder.events.size() == 2);
            assertEquals(List.of("loaded li-1", "shown li-1"), recorder.events);
        } finally {
            server.stop();
        }
    }
}
