/*
 * Checks how BaseAdResolver.parseAd picks a parse method from the TrackerInfo's ad type.
 * NamingResolver overrides each parse method to return an AdData2 whose title is that method's
 * name, so the title of parseAd's result shows which method ran. The parse helper builds a
 * TrackerInfo by reflection with only the ad type set.
 */
package com.zalmelia.probe.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdResolverTest {

    /** Answers each parse with the name of the parse method, in AdData2.title. */
    static class NamingResolver extends BaseAdResolver {
        NamingResolver(Context context) {
            super(context);
        }

        /**
         * Only the title is filled in; the other AdData2 fields keep their defaults.
         */
        private static AdData2 named(String name) {
            AdData2 data = new AdData2();
            data.title = name;
            return data;
        }

        @Override
        public AdData2 parseBannerAd(Context context, TrackerInfo tracker) {
            return named("banner");
        }

        @Override
        public AdData2 parseNativeAd(Context context, TrackerInfo tracker) {
            return named("native");
        }

        @Override
        public AdData2 parseUnsupportedAd(Context context, TrackerInfo tracker) {
            return named("unsupported");
        }

        @Override
        public AdData2 parseInterstitialAd(Context context, TrackerInfo tracker) {
            return named("interstitial");
        }

        @Override
        public AdData2 parseRewardAd(Context context, TrackerInfo tracker) {
            return named("reward");
        }

        @Override
        public AdData2 parseSplashAd(Context context, TrackerInfo tracker) {
            return named("splash");
        }

        @Override
        public List<AdData2> parseNativeAdList(Context context, TrackerInfo tracker) {
            // Gives null; no test in this file calls the list parse.
            return null;
        }
    }

    private static String parse(BaseAdResolver resolver, AdType adType) throws Exception {
        Constructor<TrackerInfo> constructor = TrackerInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TrackerInfo tracker = constructor.newInstance();
        tracker.setAdType(adType.getType());
        // The title is read straight from the result, so a null return from parseAd would throw
        // NullPointerException here.
        return resolver.parseAd(tracker).title;
    }

    @Test
    public void parseAdPicksTheParseForTheTrackersAdType() throws Exception {
        BaseAdResolver resolver = new NamingResolver(RuntimeEnvironment.getApplication());

        assertEquals("banner", parse(resolver, AdType.Banner));
        assertEquals("native", parse(resolver, AdType.Native));
        // FeedList goes to parseNativeAd just as Native does, so a feed is parsed as a single
        // native ad here.
        assertEquals("native", parse(resolver, AdType.FeedList));
        assertEquals("interstitial", parse(resolver, AdType.Interstitial));
        assertEquals("reward", parse(resolver, AdType.RewardedVideo));
        assertEquals("splash", parse(resolver, AdType.Splash));
        // MixView has no parse method of its own and falls through to parseUnsupportedAd.
        assertEquals("unsupported", parse(resolver, AdType.MixView));
        // A null tracker gives null rather than any NamingResolver result, since every one of
        // those is non-null.
        assertNull(resolver.parseAd(null));
    }
}
