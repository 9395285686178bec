/*
 * Tests AdLoader, which turns a shown ad's TrackerInfo into AdData2 by reading the network ad
 * object kept in the tracker's content info. The shown helper builds a TrackerInfo with the given
 * ad type, the unit id "unit-1" and that network ad. The cases are a mediated rewarded ad with
 * nothing served, a splash served through the mediation layer that reads as a TOUTIAO ad, and
 * loadAdList, which drops non-mediated objects and gives null when the network ad is not a list.
 */
package com.zalmelia.probe.adresolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * The no-argument constructor is reached by reflection and made accessible before use.
     */
    private static TrackerInfo shown(AdType adType, Object networkAd) throws Exception {
        Constructor<TrackerInfo> constructor = TrackerInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TrackerInfo tracker = constructor.newInstance();
        tracker.setAdType(adType.getType());
        tracker.setAdUnitId("unit-1");
        tracker.getAdContentInfo().setNetworkAd(networkAd);
        return tracker;
    }

    @Test
    public void loadAdGivesNullForAMobrainRewardedAdWithNothingServed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadAd is never called on this GMRewardAd, so it has no served ad, and the test expects
        // null for it just as for a null network ad.
        GMRewardAd notLoaded = new GMRewardAd(activity, "code-1");

        assertNull("no served ad yet", new AdLoader(activity, shown(AdType.RewardedVideo, notLoaded)).loadAd());
        assertNull(new AdLoader(activity, shown(AdType.RewardedVideo, null)).loadAd());
    }

    @Test
    public void loadAdReadsTheToutiaoAdServedThroughAMobrainSplash() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GMSplashAd splashAd = new GMSplashAd(activity, "code-2");
        // The callbacks are empty because the test only needs the load to happen; idling the main
        // looper afterwards lets the queued load work finish before the ad is read.
        splashAd.loadAd(new GMAdSlotSplash.Builder().build(), null, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
            }

            @Override
            public void onAdLoadTimeout() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        AdData2 data = new AdLoader(activity, shown(AdType.Splash, splashAd)).loadAd();

        // The expected title and image URL both follow from the code id "code-2" given to
        // GMSplashAd.
        assertEquals(Network.TOUTIAO.getNetworkId(), data.networkId);
        assertEquals("Ad code-2", data.title);
        assertEquals("https://example.com/image/code-2.png", data.imageUrl);
        // The same splash read under AdType.Banner gives null, because the ad type chooses the
        // path and the banner path finds no banner listener in this object.
        assertNull("a splash read as a banner finds no banner listener",
                new AdLoader(activity, shown(AdType.Banner, splashAd)).loadAd());
    }

    @Test
    public void loadAdListKeepsOnlyMediatedAdsAndNeedsAList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A list of plain Objects holds no mediated ads, so every entry is dropped and an empty
        // list comes back, not null.
        List<Object> plainAds = new ArrayList<>();
        plainAds.add(new Object());

        List<AdData2> list = new AdLoader(activity, shown(AdType.FeedList, plainAds)).loadAdList();

        assertTrue(list.isEmpty());
        assertTrue(new AdLoader(activity, shown(AdType.FeedList, Collections.singletonList(new Object()))).loadAdList().isEmpty());
        // A network ad that is not a List gives null from loadAdList, unlike the empty result for
        // a list.
        assertNull(new AdLoader(activity, shown(AdType.FeedList, new Object())).loadAdList());
    }
}
