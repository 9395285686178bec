/*
 * Checks the HTML creative interstitial and the DSP interstitial built through AdFactory. The
 * creative test finds the ad's view in InterstitialViewRegistry under a key rebuilt from two
 * private fields, then raises the load on that view directly. The DSP test runs the full sequence:
 * header bidding against a stub server, load, show through the DSP's own activity, and close by
 * destroying that activity. It checks the Recorder's ordered entries for li-1.
 */
package com.welsalin.ads.mediation.interstitial;

import static com.welsalin.ads.mediation.AdapterTestSupport.await;
import static com.welsalin.ads.mediation.AdapterTestSupport.initSdk;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obtador.ads.NathAds;
import com.obtador.ads.core.AdActivity;
import com.obtador.stub.DspServer;
import com.welsalin.ads.core.api.ad.config.AdConfig;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.custom.CustomInterstitial;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;
import com.welsalin.ads.core.internal.cache.AdFactory;
import com.welsalin.ads.core.internal.creative.interstitial.InterstitialAdView;
import com.welsalin.ads.core.internal.creative.interstitial.InterstitialViewRegistry;
import com.welsalin.ads.mediation.AdapterTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {

    private final Application app = initSdk();
    private final Recorder recorder = new Recorder();

    /** The HTML creative is registered for the interstitial activity and loads when its page calls the bridge. */
    @Test
    public void creativeInterstitialLoadsItsHtml() throws Exception {
        BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.CREATIVE, AdType.Interstitial, 1f, false,
                "", "<html><body>ad</body></html>"));
        assertTrue(ad instanceof CreativeInterstitial);
        ad.setAdListener(recorder);
        assertTrue(ad.innerLoadAd());
        // The registry key is the text of mHtml followed by the text of mTime, both read by
        // reflection. If the adapter keys its view any other way, this lookup never succeeds.
        String key = field(ad, "mHtml") + field(ad, "mTime");
        // The one-element array lets the lambda below store the found view, since a lambda cannot
        // assign to a local variable.
        InterstitialAdView[] view = new InterstitialAdView[1];
        await(() -> (view[0] = InterstitialViewRegistry.getInstance().find(key)) != null);
        // onAdLoaded is called on the registered view directly, because Robolectric runs no page
        // script.
        view[0].onAdLoaded();
        assertEquals(List.of("loaded li-1"), recorder.events);
    }

    /**
     * Reads a private field of CreativeInterstitial by reflection and returns String.valueOf of
     * it, so a null field yields the text null.
     */
    private static String field(Object ad, String name) throws Exception {
        Field field = CreativeInterstitial.class.getDeclaredField(name);
        field.setAccessible(true);
        return String.valueOf(field.get(ad));
    }

    /** Header bidding bids the DSP's price; the bid ad is then loaded and shown in the DSP's activity. */
    @Test
    public void dspInterstitialBidsTheDspPriceAndShows() throws Exception {
        DspServer server = new DspServer().start();
        try {
            // The campaign's 2.5 is the value the bid entry is expected to carry, as bid 2.5 li-1.
            server.addCampaign(new DspServer.Campaign("c1", "interstitial", 2.5f));
            NathAds.setServerUrl(server.getUrl());
            BaseAdWrapper ad = AdFactory.createAd(app, lineItem(Network.MARKETPLACE, AdType.Interstitial, 1f, true,
                    "placement_id", "unit-1"));
            assertTrue(ad instanceof DspInterstitial);
            ((CustomInterstitial) ad).setAdConfig(new AdConfig());
            ad.setAdListener(recorder);
            // The recorder also acts as the header-bidding listener, so the bid lands in the same
            // ordered list as the ad callbacks.
            ad.setHeaderBiddingListener(recorder);
            assertTrue(ad.innerHeaderBidding());
            // The bid must be recorded before innerLoadAd is called.
            await(() -> !recorder.events.isEmpty());
            assertTrue(ad.innerLoadAd());
            await(() -> recorder.events.size() == 2);
            ((CustomInterstitial) ad).innerShow(null);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The started intent is built into an AdActivity, set up and then destroyed, which is
            // expected to add shown and closed.
            Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
            assertEquals(List.of("bid 2.5 li-1", "loaded li-1", "shown li-1", "closed li-1"), recorder.events);
        } finally {
            server.stop();
        }
    }
}
