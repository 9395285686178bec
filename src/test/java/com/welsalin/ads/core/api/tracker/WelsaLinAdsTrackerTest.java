/*
 * Drives the shared tracker singleton with a listener that records callbacks. The first test
 * checks that line item and ad unit events reach registered listeners, and that a line item with
 * event tracking turned off is skipped. The second test checks a load event for an ad unit with no
 * line item, and the string form of an empty tracker info. Each test initializes the default SDK
 * instance first and unregisters its listener in finally, because the tracker outlives any single
 * test.
 */
package com.welsalin.ads.core.api.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelsaLinAdsTrackerTest {

    @Test
    public void listenersGetLineItemAndAdUnitCallbacks() throws Exception {
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "app-key");
        AdUnitConfig adUnit = AdUnitConfig.create("unit-1", AdType.Interstitial);
        AdLineItem lineItem = AdLineItem.createDefault();
        // line items get their ad unit when the unit's config is parsed (hidden keys here)
        Field unitField = AdLineItem.class.getDeclaredField("adUnit");
        unitField.setAccessible(true);
        unitField.set(lineItem, adUnit);

        // These lists are read right after the track calls return, so the test relies on the
        // listener being called before each track call returns.
        final List<TrackerInfo> requests = new ArrayList<>();
        final List<AdUnitInfo> unitRequests = new ArrayList<>();
        // SimpleTrackerListener lets the test override only the two callbacks it counts.
        SimpleTrackerListener listener = new SimpleTrackerListener() {
            @Override
            public void onAdRequest(TrackerInfo info) {
                requests.add(info);
            }

            @Override
            public void onAdUnitRequest(AdUnitInfo info) {
                unitRequests.add(info);
            }
        };
        // The listener is unregistered in finally, so the singleton never keeps it past this test,
        // even if a track call throws.
        WelsaLinAdsTracker.getInstance().registerListener(listener);
        try {
            // The first request carries the line item, whose ad unit supplies the id "unit-1" that
            // is read back from the info.
            WelsaLinAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create().setLineItem(lineItem));
            WelsaLinAdsTracker.getInstance().trackAdUnitRequest(adUnit);
            // Turning event tracking off before the second, otherwise identical request is what
            // keeps the request count at one.
            lineItem.enableEventTrack(false);
            WelsaLinAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create().setLineItem(lineItem));
        } finally {
            WelsaLinAdsTracker.getInstance().unRegisterListener(listener);
        }

        // a line item with event tracking off is not reported
        assertEquals(1, requests.size());
        assertEquals("unit-1", requests.get(0).getAdUnitId());
        // The line item is compared only by network, which is the one field this test reads back
        // through TrackerInfo.
        assertEquals(lineItem.getNetwork(), requests.get(0).getLineItem().getNetwork());
        assertEquals(1, unitRequests.size());
        assertEquals("unit-1", unitRequests.get(0).getAdUnitId());
    }

    @Test
    public void trackItemsWithoutALineItemAreReportedAndPrinted() {
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "app-key");
        final List<AdUnitInfo> loaded = new ArrayList<>();
        SimpleTrackerListener listener = new SimpleTrackerListener() {
            @Override
            public void onAdUnitLoaded(AdUnitInfo info) {
                loaded.add(info);
            }
        };
        WelsaLinAdsTracker.getInstance().registerListener(listener);
        try {
            // This item has an ad unit but no line item, and the listener must still get its load
            // callback.
            WelsaLinAdsTracker.getInstance().trackAdUnitLoaded(new InnerTrackAdUnitItem()
                    .setAdUnit(AdUnitConfig.create("unit-2", AdType.Interstitial)));
        } finally {
            WelsaLinAdsTracker.getInstance().unRegisterListener(listener);
        }

        assertEquals(1, loaded.size());
        // toString must succeed on an info built from a track item that has nothing set.
        assertNotNull(TrackerInfo.create(InnerTrackItem.create()).toString());
    }
}
