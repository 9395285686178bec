/*
 * Runs DataFlyer.start and then AppDataFlyer.init against the Robolectric application and expects
 * each to throw SQLiteException. Before the throw, start must already have stored a positive long
 * in ConfigProvider, set up privacy data whose OAID is empty here, and created the nath_ads_sdk
 * database file.
 */
package com.welsalin.ads.dataflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteException;

import com.welsalin.ads.dataflyer.api.AppDataFlyer;
import com.welsalin.ads.dataflyer.device.ConfigProvider;
import com.welsalin.ads.dataflyer.sdkapi.DataFlyer;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataFlyerTest {

    /** start() keeps the first-start time and the device ids, then stops at the hidden CREATE TABLE statement. */
    @Test
    public void startRunsUntilTheHiddenCreateStatement() {
        Application app = RuntimeEnvironment.getApplication();
        DataFlyer flyer = new DataFlyer(Product.Nath_Ads_Sdk);
        flyer.setAppId("app-1");
        try {
            flyer.start(app);
            // Reached only if start returns normally.
            fail("the blank CREATE statement should stop start()");
        } catch (SQLiteException expected) {
            // the table name alone is executed as SQL
        }
        assertTrue(ConfigProvider.getInstance().getLong("") > 0);
        assertNotNull(flyer.getPrivacyData());
        assertEquals("", flyer.getPrivacyData().getOAID(app));
        assertTrue(app.getDatabasePath("nath_ads_sdk").exists());

        try {
            // The app-level entry point is expected to throw the same exception type.
            AppDataFlyer.getInstance().init(app, "app-1");
            fail("the app's queue stops at the same statement");
        } catch (SQLiteException expected) {
        }
    }
}
