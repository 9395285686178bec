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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.welsalin.ads.mediation.GdtToutiaoTestSupport.idle;
import static com.welsalin.ads.mediation.GdtToutiaoTestSupport.lineItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MobrainAdaptersTest {
    private Activity activity;
    private final GdtToutiaoTestSupport.Events events = new GdtToutiaoTestSupport.Events();

    @Before
    public void setUp() {
        GdtToutiaoTestSupport.initSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rewardedVideoLoadsAfterConfigAndNamesTheServingNetwork() throws Exception {
        RewardedVideoAdBase video = GdtToutiaoTestSupport.create(activity, lineItem(Network.MOBRAIN,
                AdType.RewardedVideo, false, "app_id", "app", "code_id", "gm-reward"));
        video.setAdListener(events);
        video.innerLoadAd();
        idle();
        video.innerShow(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "clicked", "closed"), events.list);
        assertEquals(Network.TOUTIAO, video.getSecondaryLineItem().getNetwork());
        assertEquals(AdContentInfo.InteractionType.DOWNLOAD, video.getAdContentInfo().getInteractionType());
    }

    @Test
    public void splashShowsInItsContainerAndClosesWhenDismissed() throws Exception {
        SplashAd2 splash = GdtToutiaoTestSupport.create(activity, lineItem(Network.MOBRAIN, AdType.Splash, false,
                "app_id", "app", "code_id", "gm-splash"));
        splash.setAdListener(events);
        splash.setContainer(new FrameLayout(activity));
        splash.innerLoadAd();
        idle();
        activity.setContentView(splash.innerGetAdView());
        shadowOf(activity.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.list);
        assertEquals(Network.TOUTIAO, splash.getSecondaryLineItem().getNetwork());
    }

    @Test
    public void emptyCodeIdFailsAsInvalidRequest() throws Exception {
        RewardedVideoAdBase video = GdtToutiaoTestSupport.create(activity, lineItem(Network.MOBRAIN,
                AdType.RewardedVideo, false, "app_id", "app", "code_id", ""));
        video.setAdListener(events);
        video.innerLoadAd();
        idle();
        assertEquals(Arrays.asList("failed"), events.list);
        assertEquals(AdError.ERROR_CODE_INVALID_REQUEST, events.error.getCode());
    }
}
