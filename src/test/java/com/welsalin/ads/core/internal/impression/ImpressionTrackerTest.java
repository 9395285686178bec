/*
 * Checks impression rules against a 200 x 100 view inside a real Robolectric activity, moving time
 * forward on the paused main looper instead of waiting. An inner-adapter view counts once as soon
 * as it shows, while a network view counts only after staying visible for about a second.
 * InteractionTracker restarts its viewing time when the view is hidden, and a hidden or destroyed
 * tracker records nothing. Every callback adds to the impressions field.
 */
package com.welsalin.ads.core.internal.impression;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.welsalin.ads.core.api.ad.track.ImpressionFactor;
import com.welsalin.ads.core.api.ad.track.InteractionTracker;
import com.welsalin.ads.core.api.ad.track.SimpleImpressionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {

    private Activity activity;
    private View adView;
    /**
     * JUnit builds a new test instance for each test, so this count starts at 0 every time.
     */
    private int impressions;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        adView = new View(activity);
        root.addView(adView, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Runs the pending layout so adView has its 200 x 100 size before any tracking starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts an ImpressionTracker on adView with the given inner-adapter flag, counting each
     * recordImpression, and returns the tracker so a test can destroy it.
     */
    private ImpressionTracker track(boolean inner) {
        ImpressionTracker tracker = new ImpressionTracker(activity);
        tracker.setIsInnerAdapter(inner);
        tracker.track(adView, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                impressions++;
            }
        });
        return tracker;
    }

    private void advance(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void innerAdapterViewCountsOnceAsSoonAsItShows() {
        track(true);
        // After 150 ms one impression is in; another second adds none, so it is counted once.
        advance(150);
        assertEquals(1, impressions);
        advance(1000);
        assertEquals(1, impressions);
    }

    @Test
    public void networkViewMustStayVisibleForASecond() {
        track(false);
        // 500 ms is too short for the network rule. After 800 more, 1300 ms in total, the
        // one-second minimum has passed.
        advance(500);
        assertEquals(0, impressions);
        advance(800);
        assertEquals(1, impressions);
    }

    @Test
    public void interactionTrackerCountsTheViewingTimeAgainAfterTheViewWasHidden() {
        FrameLayout container = (FrameLayout) adView.getParent();
        // Thresholds: at least 1 pixel, 50 percent of the view, and 1000 ms of viewing.
        new InteractionTracker().trackImpression(container, new ImpressionFactor() {
            @Override
            public Integer getMinVisiblePx() {
                return 1;
            }

            @Override
            public int getMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getMinTimeViewed() {
                return 1000;
            }
        }, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                impressions++;
            }
        });
        // what the system does as the window shows; Robolectric leaves its windows' visibility at GONE
        container.dispatchWindowVisibilityChanged(View.VISIBLE);
        advance(500);
        // Hidden after 500 ms of viewing, well before the 1000 ms needed.
        container.setVisibility(View.INVISIBLE);
        advance(2000);
        container.setVisibility(View.VISIBLE);
        advance(500);
        // The view has now been visible for 500 ms before hiding plus 500 ms after, 1000 ms in
        // all. Zero impressions shows the first 500 ms were not carried over.
        assertEquals(0, impressions);
        advance(700);
        // 1200 ms since the view reappeared passes the 1000 ms minimum, so one impression is
        // recorded.
        assertEquals(1, impressions);
    }

    @Test
    public void hiddenOrDestroyedTrackingRecordsNothing() {
        // Gone before tracking starts, so even the inner-adapter rule never counts it.
        adView.setVisibility(View.GONE);
        ImpressionTracker hidden = track(true);
        advance(500);
        assertEquals(0, impressions);
        hidden.destroy();

        adView.setVisibility(View.VISIBLE);
        // Destroyed right after track, before the looper runs any check, so the now visible view
        // is never counted.
        track(true).destroy();
        advance(500);
        assertEquals(0, impressions);
    }
}
