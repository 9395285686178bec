/*
 * Polls a condition every 10 ms for up to 5 seconds, idling the Robolectric main looper between
 * checks so posted callbacks run, and fails with "timed out" after that.
 */
package com.obtador.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work on other threads while running the main looper. */
public final class TestSupport {

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
