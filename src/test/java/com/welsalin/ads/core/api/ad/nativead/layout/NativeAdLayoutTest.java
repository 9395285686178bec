/*
 * Checks, under Robolectric, that each built-in native ad template inflates into a real activity
 * with every ad slot view present and hidden, and that the setters reveal and fill those views. A
 * second test sets a rating while the default locale is German, then reads back both the rating
 * bar and its text. It restores the locale afterwards.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLayoutTest {

    @Test
    public void everyBuiltInTemplateInflatesWithAllItsViewsAndShowsTheAd() {
        // setup() drives the activity through its start-up callbacks, so it has a window and
        // setContentView can attach each template's root view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sixteen templates are checked, and the assertion message reports the list index i. For
        // example, "template 4" is getBannerStyleLayout250 (50, 60, 90, 100 and 250 fill indexes 0
        // to 4).
        List<NativeAdLayout> templates = Arrays.asList(
                NativeAdLayout.getBannerStyleLayout50(), NativeAdLayout.getBannerStyleLayout60(),
                NativeAdLayout.getBannerStyleLayout90(), NativeAdLayout.getBannerStyleLayout100(),
                NativeAdLayout.getBannerStyleLayout250(), NativeAdLayout.getSmallLayout(),
                NativeAdLayout.getMediumLayout(), NativeAdLayout.getLargeLayout1(),
                NativeAdLayout.getLargeLayout2(), NativeAdLayout.getLargeLayout3(),
                NativeAdLayout.getLargeLayout4(), NativeAdLayout.getFullLayout1(),
                NativeAdLayout.getFullLayout2(), NativeAdLayout.getFullLayout3(),
                NativeAdLayout.getFullLayout4(), NativeAdLayout.getFullLayout5());
        for (int i = 0; i < templates.size(); i++) {
            NativeAdLayout layout = templates.get(i);
            // Each template is inflated against the same activity and then replaces the content
            // view, so only one template is attached at a time.
            layout.inflate(activity);
            activity.setContentView(layout.getRootLayout());
            // The twelve slot views are checked in this order, and j in the message indexes into
            // it, so "view 5" is the icon layout.
            List<View> views = Arrays.asList(layout.getTitle(), layout.getSubTitle(), layout.getBody(),
                    layout.getAdvertiser(), layout.getCallToAction(), layout.getIconLayout(),
                    layout.getMediaViewLayout(), layout.getAdChoicesLayout(), layout.getRatingBar(),
                    layout.getRatingTextView(), layout.getPrice(), layout.getStore());
            for (int j = 0; j < views.size(); j++) {
                assertNotNull("template " + i + ", view " + j, views.get(j));
                // Every slot must start GONE, so a field the ad never sets takes no space on
                // screen.
                assertEquals(View.GONE, views.get(j).getVisibility());
            }

            // Setting a value must reveal its view: the title is checked for visibility and the
            // call to action for its text.
            layout.setTitle("title");
            layout.setCallToAction("Install");
            layout.setIcon(new ColorDrawable(Color.BLUE));

            assertEquals(View.VISIBLE, layout.getTitle().getVisibility());
            assertEquals("Install", layout.getCallToAction().getText().toString());
            // setIcon is expected to add the drawable as exactly one child of the icon layout and
            // to make that container visible.
            assertEquals(1, layout.getIconLayout().getChildCount());
            assertEquals(View.VISIBLE, layout.getIconLayout().getVisibility());
        }
    }

    @Test
    public void ratingShowsWhereTheDecimalSeparatorIsAComma() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdLayout layout = NativeAdLayout.getSmallLayout();
        layout.inflate(activity);
        // The default locale is process-wide, so the old value is saved here and restored in
        // finally, keeping it from leaking into other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Only setRating runs under the German locale; the assertions after finally read text
            // that was already formatted.
            layout.setRating(4.5);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(4.5f, layout.getRatingBar().getRating(), 0f);
        // Under Locale.GERMANY, 4.5 is formatted with a comma as "4,5", while the bar holds
        // exactly 4.5f (delta 0).
        assertEquals("4,5", layout.getRatingTextView().getText().toString());
    }
}
