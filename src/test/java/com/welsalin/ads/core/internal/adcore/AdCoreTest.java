package com.welsalin.ads.core.internal.adcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welsalin.ads.core.api.WelsaLinAdLoader;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.feedlist.Feed;
import com.welsalin.ads.core.api.listener.AdError;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.FeedAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad load from WelsaLinAdLoader runs through AdCore and its manager to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {

    private Context context;
    private AdError error;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // no ad id service on this device
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        WelsaLinAds.getDefault().init(context, "app-key");
    }

    @Test
    public void interstitialLoadReportsTheAdUnitErrorToTheAppListener() throws Exception {
        WelsaLinAdLoader.getInterstitial(context, "unit-1").setADListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                error = adError;
            }
        });
        WelsaLinAdLoader.loadInterstitial(context, "unit-1");
        awaitError();
        assertEquals(AdError.INTERNAL_ERROR().getCode(), error.getCode());
    }

    @Test
    public void feedListLoadReportsToTheNewListener() throws Exception {
        WelsaLinAdLoader.getFeedList(context, "unit-2").setADListener(new FeedAdListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                error = adError;
            }
        });
        WelsaLinAdLoader.loadFeedList(context, "unit-2", 2);
        awaitError();
        assertNotNull(error);
    }

    private void awaitError() throws InterruptedException {
        for (int i = 0; i < 250 && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
