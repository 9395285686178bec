/*
 * Checks the Mintegral adapters end to end under Robolectric. Each test builds a line item, drives
 * load and show through the wrapper's inner methods and taps the full-screen ad. It then compares
 * the ordered callback names that the shared Events recorder collected. The two rewarded tests
 * differ only in how long the video runs before the close tap, which decides between a reward and
 * a reward failure. One test bids before loading, and one uses a blank unit id to reach the error
 * path.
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
public class MintegralAdaptersTest {
    private final Activity activity = activity();
    private final Events events = new Events();

    /**
     * Builds a rewarded-video line item with fixed app and placement keys, read as key, value
     * pairs. Only header bidding and the ad unit id vary, and every ad made here reports to the
     * same events field.
     */
    private RewardedVideoAdBase rewardedVideo(boolean headerBidding, String unitId) {
        return create(activity, lineItem(Network.MINTEGRAL, AdType.RewardedVideo, headerBidding,
                "app_id", "mb-app", "app_key", "mb-key", "placement_id", "p1", "adunit_id", unitId), events);
    }

    @Test
    public void rewardedVideoWatchedToItsEndIsRewarded() {
        RewardedVideoAdBase ad = rewardedVideo(false, "u1");
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        // Fifteen seconds pass before the close tap here, against five in the next test. With the
        // longer wait, the expected list gains video completed and rewarded in place of reward
        // failed.
        idle(15000);
        tap(fullScreenAd(), "close");
        assertEquals(asList("loaded", "shown", "video started", "clicked", "video completed", "rewarded", "closed"),
                events.calls);
    }

    @Test
    public void rewardedVideoClosedBeforeItsEndFailsTheReward() {
        RewardedVideoAdBase ad = rewardedVideo(false, "u1");
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(5000);
        tap(fullScreenAd(), "close");
        assertEquals(asList("loaded", "shown", "video started", "reward failed", "closed"), events.calls);
    }

    @Test
    public void rewardedVideoBidsThroughBidManagerThenLoadsTheBoughtAd() {
        RewardedVideoAdBase ad = rewardedVideo(true, "u1");
        // Bidding runs before innerLoadAd, and the bid is expected to carry an eCPM of 1.0. The
        // load that follows should add only loaded after bid.
        ad.innerHeaderBidding();
        idle(0);
        assertEquals(1.0, events.bid.getECPM(), 0.001);
        ad.innerLoadAd();
        idle(0);
        assertEquals(asList("bid", "loaded"), events.calls);
    }

    @Test
    public void videoInterstitialLoadsShowsAndCloses() {
        AbstractInterstitialAd ad = create(activity, lineItem(Network.MINTEGRAL, AdType.Interstitial, false,
                "app_id", "mb-app", "app_key", "mb-key", "placement_id", "p1", "adunit_id", "u2",
                "interstitial_mode", "1"), events);
        ad.innerLoadAd();
        idle(0);
        ad.innerShow(activity);
        idle(0);
        tap(fullScreenAd(), "ad");
        tap(fullScreenAd(), "close");
        assertEquals(asList("loaded", "shown", "clicked", "closed"), events.calls);
    }

    @Test
    public void loadErrorReachesTheListener() {
        // An empty ad unit id is expected to end in failed with the INTERNAL_ERROR code, with
        // nothing else recorded.
        rewardedVideo(false, "").innerLoadAd();
        idle(0);
        assertEquals(asList("failed"), events.calls);
        assertEquals(AdError.INTERNAL_ERROR().getCode(), events.error.getCode());
    }
}
