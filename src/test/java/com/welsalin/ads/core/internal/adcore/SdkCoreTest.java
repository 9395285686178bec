package com.welsalin.ads.core.internal.adcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.welsalin.ads.core.api.constant.DownloadNetwork;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void initStartsTheSdkOnceAndForwardsActivityLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore core = new SdkCore();
        core.init(app, "app-key-1");
        core.init(app, "app-key-2");

        assertTrue(core.isInited());
        assertEquals(app, core.getContext());
        assertFalse(core.getUid().isEmpty());

        final int[] created = {0};
        SimpleLifecycleListener listener = new SimpleLifecycleListener() {
            @Override
            public void onCreate(@NonNull Activity activity) {
                created[0]++;
            }
        };
        LifecycleDispatcher.getInstance().addListener(listener);
        try {
            Robolectric.buildActivity(Activity.class).create();
        } finally {
            LifecycleDispatcher.getInstance().removeListener(listener);
        }
        // the second init registered no second set of lifecycle callbacks
        assertEquals(1, created[0]);
    }

    @Test
    public void settingsAreReadBackWhereTheSdkUsesThem() {
        Application app = RuntimeEnvironment.getApplication();
        WelsaLinAds.getDefault().init(app, "app-key");

        WelsaLinAds.getDefault().setTestServer("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", ConfigRequest.getInstance().getGlobalConfig(app).getServerUrl());

        WelsaLinAds.getDefault().setDownloadConfirmNetwork(DownloadNetwork.WIFI);
        WelsaLinAds.getDefault().setDownloadConfirmNetwork(99);
        assertEquals(DownloadNetwork.WIFI, WelsaLinAds.getDefault().getDownloadConfirmNetwork());

        WelsaLinAds.getDefault().setNetworkTestMode(false);
        WelsaLinAds.getDefault().setNetworkTestMode(Network.GDT, true);
        assertTrue(WelsaLinAds.getDefault().isNetworkTestMode(Network.GDT));
        assertFalse(WelsaLinAds.getDefault().isNetworkTestMode(Network.TOUTIAO));

        WelsaLinAds.getDefault().setPersonalRecommend(false);
        assertFalse(WelsaLinAds.getDefault().getPersonalRecommendState());
        WelsaLinAds.getDefault().setTestServer(null);
    }
}
