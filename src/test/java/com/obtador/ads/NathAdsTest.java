package com.obtador.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.obtador.ads.core.identity.DataFlyerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NathAdsTest {

    /** init keeps the app id and context and starts the DataFlyer once; it stops at the hidden CREATE TABLE. */
    @Test
    public void initStartsDataFlyerOnce() {
        Application app = RuntimeEnvironment.getApplication();
        NathAds.setServerUrl("http://127.0.0.1:1");
        NathAds.init(app, "app-1");
        NathAds.init(app, "app-2");
        assertEquals("app-2", NathAds.getAppId());
        assertSame(app, NathAds.getContext());
        assertEquals("app-2", app.getSharedPreferences("nath_appid_info", 0).getString("appid", null));
        DataFlyerManager manager = DataFlyerManager.getInstance();
        assertEquals("http://127.0.0.1:1/event", manager.dataFlyer.getEventServerUrl());
        assertEquals(122, manager.dataFlyer.getSdkVersion());
        assertNotNull(manager.dataFlyer.getPrivacyData());
        assertFalse("the event queue stops at the hidden SQL", manager.inited);
    }
}
