/*
 * Drives the debug page end to end under Robolectric. The SDK is initialised, one banner ad unit
 * is registered with the debug helper, and the debug page's launch intent is caught from the
 * shadow application and started by hand. The test finds the unit's row by its text and clicks the
 * row's parent to get the ad unit page's intent. It then starts that page twice: first against a
 * server address that refuses connections, so an error dialog appears, and then against one that
 * accepts but never answers, so the page can be finished before any reply arrives.
 */
package com.welsalin.ads.core.internal.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welsalin.ads.R;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.debug.adunit.AdUnitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void debugPageListsAdUnitsAndOpensTheirConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelsaLinAds.getDefault().init(app, "app-key");
        // Registers unit-42 as the banner unit so the debug list has a row whose text is that id.
        DebugHelper.getInstance().setAdUnit(AdType.Banner, AdUnitConfig.create("unit-42", AdType.Banner), true);

        WelsaLinAds.getDefault().showDebugPage();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, started).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given string, ignoring case,
        // so a size of 1 means exactly one row shows this unit.
        debug.findViewById(R.id.recycler_view).findViewsWithText(rows, "unit-42", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());

        // a tap on the ad unit row opens that unit's page
        ((View) rows.get(0).getParent()).performClick();
        Intent adUnitIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdUnitActivity.class.getName(), adUnitIntent.getComponent().getClassName());

        // with no server the unit's config cannot be fetched, and the page says so
        WelsaLinAds.getDefault().setTestServer("http://127.0.0.1:1/");
        try {
            Robolectric.buildActivity(AdUnitActivity.class, adUnitIntent).setup();
            // Polls up to 100 times at 50 ms, about five seconds, and idles the main looper after
            // each sleep so a failure posted from the request thread can run and show its dialog.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog shown = ShadowDialog.getLatestDialog();
            assertNotNull(shown);

            // a page closed before the answer comes shows no dialog (the blank-named config prefs
            // are cleared first, as a failed request leaves them where the next one stops)
            app.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
            // Port 0 lets the system pick a free port. The socket takes connections into its
            // backlog but nothing answers them, so the request is still pending when finish()
            // runs, and the socket closes on leaving the try.
            try (ServerSocket silent = new ServerSocket(0)) {
                WelsaLinAds.getDefault().setTestServer("http://127.0.0.1:" + silent.getLocalPort() + "/");
                Robolectric.buildActivity(AdUnitActivity.class, adUnitIntent).setup().get().finish();
            }
            // Gives any late callback about one second, 20 passes of 50 ms, to reach the main
            // looper before the check.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The latest dialog is still the one from the first page, so the finished page added
            // none.
            assertSame(shown, ShadowDialog.getLatestDialog());
        } finally {
            // Runs whether or not the assertions pass, so neither test server set above outlives
            // this test.
            WelsaLinAds.getDefault().setTestServer(null);
        }
    }
}
