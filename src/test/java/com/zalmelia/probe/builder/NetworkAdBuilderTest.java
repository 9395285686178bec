/*
 * Tests reading the creative of a shown network ad that sits inside a mediation adapter object,
 * and the depth limit of NetworkAdBuilder.findObjectOfType. Adapter keeps the GDT ad at
 * adapter.slot.ad, two fields down. loadGdtNativeAd gets a real NativeUnifiedADData by loading one
 * through NativeUnifiedAD and idling the main looper. The builders are expected to fill AdData2
 * from the ad and the tracker, and to give null when they find no ad.
 */
package com.zalmelia.probe.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;
import com.zalmelia.probe.reflect.ReflectAdFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkAdBuilderTest {

    /** A mediation adapter that keeps the network's ad two fields down. */
    static class Adapter {
        /**
         * A field that holds no ad, beside the slot that does.
         */
        final Object listener = new Object();
        final Slot slot = new Slot();
    }

    static class Slot {
        /**
         * Declared as Object, so a search for the ad's type has to match on the value held rather
         * than on the declared type.
         */
        Object ad;
    }

    static TrackerInfo tracker(AdType adType, String adUnitId) throws Exception {
        Constructor<TrackerInfo> constructor = TrackerInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TrackerInfo tracker = constructor.newInstance();
        tracker.setAdType(adType.getType());
        tracker.setAdUnitId(adUnitId);
        return tracker;
    }

    /**
     * Requests one ad with loadData(1) and returns the first one delivered; if onNoAD fires
     * instead, loaded stays empty and get(0) throws IndexOutOfBoundsException.
     */
    static NativeUnifiedADData loadGdtNativeAd(String posId) {
        final List<NativeUnifiedADData> loaded = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        new NativeUnifiedAD(context, posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                loaded.addAll(list);
            }

            @Override
            public void onNoAD(AdError adError) {
            }
        }).loadData(1);
        // Idling the main looper runs the posted load callback before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loaded.get(0);
    }

    @Test
    public void readsTheCreativeOfAShownGdtAdFoundInsideItsAdapter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NativeUnifiedADData gdtAd = loadGdtNativeAd("pos-1");
        Adapter adapter = new Adapter();
        adapter.slot.ad = gdtAd;

        AdData2 data = ReflectAdFactory.buildGdtNativeAd(context, adapter, tracker(AdType.Native, "unit-1"));

        assertEquals(gdtAd.getTitle(), data.title);
        assertEquals(gdtAd.getDesc(), data.desc);
        assertNull(data.imageUrl);
        assertEquals(Network.GDT.getNetworkId(), data.networkId);
        assertEquals(AdType.Native.getType(), data.adType);
        assertEquals("unit-1", data.adUnitId);

        assertNull("an adapter without the network's ad gives null",
                ReflectAdFactory.buildGdtNativeAd(context, new Adapter(), tracker(AdType.Native, "unit-1")));
        // A null ad object gives null from the Baidu reward builder.
        assertNull(NetworkAdBuilder.buildBaiduRewardAd(context, null, tracker(AdType.RewardedVideo, "unit-2")));
    }

    @Test
    public void findObjectOfTypeStopsThreeFieldsDown() {
        Slot deep = new Slot();
        Slot middle = new Slot();
        Slot top = new Slot();
        Slot root = new Slot();
        // The chain is root, top, middle, deep, then "found". From top the String is three fields
        // down and is found; from root it is four down and is not, so the search looks at most
        // three levels below its start. root itself matches Slot, so the starting object counts as
        // a match.
        root.ad = top;
        top.ad = middle;
        middle.ad = deep;
        deep.ad = "found";

        assertSame(root, NetworkAdBuilder.findObjectOfType(root, Slot.class.getName()));
        assertEquals("found", NetworkAdBuilder.findObjectOfType(top, String.class.getName()));
        assertNull(NetworkAdBuilder.findObjectOfType(root, String.class.getName()));
    }
}
