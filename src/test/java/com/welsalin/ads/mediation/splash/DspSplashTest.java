/*
 * Runs a splash line item against a local DSP server from load to close. The server gets a splash
 * campaign, the SDK is pointed at its URL, AdFactory builds the adapter, and the recorder keeps
 * the listener callbacks in order. The test then puts the ad view on screen, clicks its second
 * child and expects exactly loaded, shown and closed.
 */
package com.welsalin.ads.mediation.splash;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.ads.NathAds;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomSplash;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DspSplashTest {

    /** Loads from the DSP, is shown on screen and closes through its skip button. */
    @Test
    public void dspSplashShowsAndCloses() throws Exception {
        Recorder recorder = new Recorder();
        DspServer server = new DspServer().start();
        try {
            // The campaign and the server URL are both set before innerLoadAd, so the load has a
            // splash to receive.
            server.addCampaign(new DspServer.Campaign("c1", "splash", 1f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(initSdk(),
                    lineItem(Network.MARKETPLACE, AdType.Splash, 1f, false, "placement_id", "unit-1"));
            assertTrue(ad instanceof DspSplash);
            ((CustomSplash) ad).setAdConfig(new AdConfig());
            ad.setAdListener(recorder);
            assertTrue(ad.innerLoadAd());
            await(() -> recorder.events.contains("loaded li-1"));
            View view = ((CustomSplash) ad).innerGetAdView();
            // The view goes into an activity's content before its child at index 1, which the test
            // treats as the skip button, is clicked.
            Robolectric.setupActivity(Activity.class).setContentView(view);
            ((ViewGroup) view).getChildAt(1).performClick();
            // Waiting for a count of three lets the assertion below check the whole sequence and
            // its order in one step.
            await(() -> recorder.events.size() == 3);
            assertEquals(List.of("loaded li-1", "shown li-1", "closed li-1"), recorder.events);
        } finally {
            // Stopping in finally frees the server even when an await or an assertion fails.
            server.stop();
        }
    }
}
