/*
 * Checks the Sigmob interstitial and rewarded-video adapters. Each ad is loaded, shown, tapped,
 * left to play for fifteen seconds and then closed, and the recorded callback order is compared.
 * The two happy paths differ only in ad type and placement id, and the interstitial's list has no
 * rewarded entry. An empty placement id covers the load-failure path.
 */
package com.welsalin.ads.mediation;

import static com.welsalin.ads.mediation.AdapterTestSupport.activity;
import static com.welsalin.ads.mediation.AdapterTestSupport.create;
import static com.welsalin.ads.mediation.AdapterTestSupport.fullScreenAd;
import static com.welsalin.ads.mediation.AdapterTestSupport.idle;
import static com.welsalin.ads.mediation.AdapterTestSupport.lineItem;
import static com.welsalin.ads.mediation.AdapterTestSupport.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.base.AbstractInterstitialAd;
import com.welsalin.ads.core.internal.base.RewardedVideoAdBase;
import com.welsalin.ads.mediation.AdapterTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SigmobAdaptersTest {
    private final Activity activity = activity();
    private final Events events = new Events();

    @Test
    public void interstitialLoadsPlaysAndCloses() {
        // The interstitial is built with no mode extra, yet its expected list still includes video
        // started and video completed.
        AbstractInterstitialAd ad = create(activity, lineItem(Network.SIGMOB, AdType.Interstitial, false,
                "app_id", "sm-app", "app_key", "sm-key", "placement_id", "p1"), events);
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        // The fifteen seconds of idle between the ad tap and the close tap are what let video
        // completed appear before closed.
        idle(15000);
        tap(fullScreenAd(), "close");
        assertEquals(asList("loaded", "shown", "video started", "clicked", "video completed", "closed"), events.calls);
    }

    @Test
    public void rewardedVideoPlaysToItsRewardAndCloses() {
        RewardedVideoAdBase ad = create(activity, lineItem(Network.SIGMOB, AdType.RewardedVideo, false,
                "app_id", "sm-app", "app_key", "sm-key", "placement_id", "p2"), events);
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        idle(15000);
        tap(fullScreenAd(), "close");
        // The steps are the same as in the interstitial test; the only added entry is rewarded,
        // between video completed and closed.
        assertEquals(asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"),
                events.calls);
    }

    @Test
    public void loadErrorReachesTheListener() {
        create(activity, lineItem(Network.SIGMOB, AdType.RewardedVideo, false,
                "app_id", "sm-app", "app_key", "sm-key", "placement_id", ""), events).innerLoadAd();
        idle(0);
        assertEquals(asList("failed"), events.calls);
        assertEquals(AdError.INTERNAL_ERROR().getCode(), events.error.getCode());
    }
}
