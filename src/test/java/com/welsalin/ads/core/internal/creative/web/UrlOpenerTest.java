/*
 * Builds UrlOpener instances with a chosen set of UrlResult types and a handler that records each
 * success or failure as text in a list. The tests check that a tel link opens as TEL and starts an
 * activity, and that UrlResult.matches tells schemes apart. They also check that a URL no enabled
 * type accepts, or an empty one, fails as UNKNOWN with no activity started.
 */
package com.welsalin.ads.core.internal.creative.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    private UrlOpener opener(EnumSet<UrlResult> types) {
        return new UrlOpener.Builder().setTypes(types).setHandler(new UrlOpener.UrlHandlingListener() {
            @Override
            public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult) {
                results.add("ok " + urlResult);
            }

            @Override
            public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult) {
                results.add("failed " + urlResult);
            }
        }).build();
    }

    @Test
    public void opensAPhoneLinkAsTel() {
        Application app = RuntimeEnvironment.getApplication();

        // open returns true and the handler records a TEL success, so UrlOpener.defaultTypes must
        // include TEL.
        assertTrue(opener(UrlOpener.defaultTypes).open(app, "tel:10086"));

        assertEquals("[ok TEL]", results.toString());
        // The started intent carries the original tel URI as its data.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), started.getData());
    }

    @Test
    public void eachSchemeFindsItsOwnType() {
        // An https URL counts as APP_LINK, while DEEP_LINK matches a custom scheme but neither tel
        // nor https.
        assertTrue(UrlResult.APP_LINK.matches(Uri.parse("https://127.0.0.1/landing")));
        assertTrue(UrlResult.MAILTO.matches(Uri.parse("mailto:someone@127.0.0.1")));
        assertTrue(UrlResult.INTENT.matches(Uri.parse("intent://open#Intent;scheme=app;end")));
        assertTrue(UrlResult.DEEP_LINK.matches(Uri.parse("app://open")));
        assertFalse(UrlResult.DEEP_LINK.matches(Uri.parse("tel:10086")));
        assertFalse(UrlResult.DEEP_LINK.matches(Uri.parse("https://127.0.0.1/")));
    }

    @Test
    public void failsWhenNoTypeTakesTheUrl() {
        Application app = RuntimeEnvironment.getApplication();

        // With APP_LINK as the only enabled type, a tel link finds no match and open returns
        // false.
        assertFalse(opener(EnumSet.of(UrlResult.APP_LINK)).open(app, "tel:10086"));
        assertFalse(opener(UrlOpener.defaultTypes).open(app, ""));

        // Both failures report UNKNOWN, in call order, and no activity is started.
        assertEquals("[failed UNKNOWN, failed UNKNOWN]", results.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
