package com.welsalin.ads.core.internal.adcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.welsalin.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.welsalin.ads.core.internal.api.LifecycleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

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
        // no ad id on this device: the package's and app's hashes leave the device id's half clear
        assertEquals(0, UUID.fromString(core.getUid()).getLeastSignificantBits() >>> 32);
        // this process is not taken for the main one here, so no data flyer started: no OAID
        assertEquals("", core.getOAID());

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
}
