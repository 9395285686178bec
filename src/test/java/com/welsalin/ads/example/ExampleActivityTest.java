package com.welsalin.ads.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsalin.ads.core.api.listener.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the README example. The ad unit config request stops at its hidden strings, so each load
 * ends with the ad unit's error, which the example prints.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void examplePrintsEachCallback() throws Exception {
        // no ad id service on this device
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        String[] lines;
        try {
            Robolectric.buildActivity(ExampleActivity.class).setup();
            for (int i = 0; i < 250 && lines(printed).length < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            lines = lines(printed);
        } finally {
            System.setOut(out);
        }
        for (String line : lines) {
            System.out.println(line);
        }
        int code = AdError.INTERNAL_ERROR().getCode();
        assertEquals(Arrays.asList("example: interstitial onAdFailedToLoad code=" + code,
                "example: rewarded onAdFailedToLoad code=" + code), Arrays.asList(lines));
    }

    /** The example's own lines, in the order printed. */
    private static String[] lines(ByteArrayOutputStream printed) {
        List<String> lines = new ArrayList<>();
        for (String line : printed.toString().split("\\R")) {
            if (line.startsWith("example: ")) lines.add(line);
        }
        return lines.toArray(new String[0]);
    }
}
