/*
 * Checks the creative and DSP native adapters through one shared routine. The routine loads the
 * ad, renders it into the small template, puts the view on screen and clicks the call to action,
 * expecting loaded, shown and clicked for li-1 in that order. The creative ad takes its content
 * from the line item's JSON, while the DSP ad comes from a local stub server. The DSP test also
 * waits for the server to count one impression and one click for campaign c1.
 */
package com.welsalin.ads.mediation.nativead;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static com.welsalin.ads.mediation.AdapterTestSupport.visibleActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obtador.ads.NathAds;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomNative;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdaptersTest {

    private final Recorder recorder = new Recorder();

    /** Loads, renders into a template, then reports the impression on screen and a click on the call to action. */
    private void showAndClick(BaseAdWrapper ad) throws Exception {
        // Each step waits on the recorder before the next one: the view is requested only after
        // loaded, and the click happens only after shown.
        Activity activity = visibleActivity();
        ad.setAdListener(recorder);
        assertTrue(ad.innerLoadAd());
        await(() -> recorder.events.contains("loaded li-1"));
        NativeAdLayout layout = NativeAdLayout.getSmallLayout();
        // The layout passed in is the same one whose call-to-action view is clicked below, so the
        // click lands on the rendered template.
        View view = ((CustomNative) ad).innerGetAdView(activity, layout);
        activity.setContentView(view);
        await(() -> recorder.events.contains("shown li-1"));
        layout.getCallToAction().performClick();
        await(() -> recorder.events.size() == 3);
        assertEquals(List.of("loaded li-1", "shown li-1", "clicked li-1"), recorder.events);
    }

    /** The creative's JSON comes from the line item (its fields share the one blank key, so all read "4"). */
    @Test
    public void creativeNativeShowsItsJson() throws Exception {
        // initSdk is called inside each test here, and its result is the context the factory uses.
        BaseAdWrapper ad = AdFactory.createAd(initSdk(), lineItem(Network.CREATIVE, AdType.Native, 1f, false,
                "", "{\"\":\"4\"}"));
        assertTrue(ad instanceof CreativeNative);
        showAndClick(ad);
    }

    @Test
    public void dspNativeShowsTheDspAd() throws Exception {
        DspServer server = new DspServer().start();
        try {
            server.addCampaign(new DspServer.Campaign("c1", "native", 1f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(initSdk(), lineItem(Network.MARKETPLACE, AdType.Native, 1f, false,
                    "placement_id", "unit-1"));
            assertTrue(ad instanceof DspNative);
            ((CustomNative) ad).setAdConfig(new AdConfig());
            showAndClick(ad);
            // After the recorder's three entries, the server must also have seen exactly one
            // impression and one click on c1's tracking paths.
            await(() -> server.getHits("/track/c1/imp") == 1 && server.getHits("/track/c1/click") == 1);
        } finally {
            server.stop();
        }
    }
}
