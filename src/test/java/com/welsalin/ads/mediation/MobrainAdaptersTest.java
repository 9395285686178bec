/*
 * Checks the Mobrain adapters. A rewarded video and a splash each load from a line item and show,
 * and each is then asked which network actually served it. An empty code id covers the failure
 * path. The recorder is attached with setAdListener after create, and every assertion compares its
 * ordered callback names or values read back from the wrapper after the run.
 */
package com.welsalin.ads.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.core.internal.base.SplashAd2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.welsalin.ads.mediation.AdapterTestSupport.idle;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MobrainAdaptersTest {
    private Activity activity;
    private final AdapterTestSupport.Events events = new AdapterTestSupport.Events();

    @Before
    public void setUp() {
        activity = AdapterTestSupport.activity();
    }

    @Test
    public void rewardedVideoLoadsAfterConfigAndNamesTheServingNetwork() throws Exception {
        RewardedVideoAdBase video = AdapterTestSupport.create(activity, lineItem(Network.MOBRAIN,
                AdType.RewardedVideo, false, "app_id", "app", "code_id", "gm-reward"));
        video.setAdListener(events);
        video.innerLoadAd();
        idle(0);
        video.innerShow(activity);
        idle(0);
        // No tap is made, yet clicked, video completed and rewarded are expected. The whole
        // sequence therefore comes from callbacks raised after innerShow and the zero-length idle.
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "video completed", "rewarded", "closed"), events.calls);
        // The line item is for Mobrain, but the secondary line item reports TOUTIAO as the network
        // that served the ad.
        assertEquals(Network.TOUTIAO, video.getSecondaryLineItem().getNetwork());
        assertEquals(AdContentInfo.InteractionType.DOWNLOAD, video.getAdContentInfo().getInteractionType());
    }

    @Test
    public void splashShowsInItsContainerAndClosesWhenDismissed() throws Exception {
        SplashAd2 splash = AdapterTestSupport.create(activity, lineItem(Network.MOBRAIN, AdType.Splash, false,
                "app_id", "app", "code_id", "gm-splash"));
        splash.setAdListener(events);
        // The splash gets its container before loading, and its view is put on screen through
        // setContentView only after the load.
        splash.setContainer(new FrameLayout(activity));
        splash.innerLoadAd();
        idle(0);
        activity.setContentView(splash.innerGetAdView());
        // Six seconds of main-looper time are advanced after attaching the view, and by then the
        // list should read loaded, shown, closed.
        shadowOf(activity.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.calls);
        assertEquals(Network.TOUTIAO, splash.getSecondaryLineItem().getNetwork());
    }

    @Test
    public void emptyCodeIdFailsAsInvalidRequest() throws Exception {
        RewardedVideoAdBase video = AdapterTestSupport.create(activity, lineItem(Network.MOBRAIN,
                AdType.RewardedVideo, false, "app_id", "app", "code_id", ""));
        video.setAdListener(events);
        video.innerLoadAd();
        idle(0);
        assertEquals(Arrays.asList("failed"), events.calls);
        // The empty code id yields ERROR_CODE_INVALID_REQUEST. This is a different code from the
        // INTERNAL_ERROR that the Mintegral and Sigmob tests expect for their blank ids.
        assertEquals(AdError.ERROR_CODE_INVALID_REQUEST, events.error.getCode());
    }
}
