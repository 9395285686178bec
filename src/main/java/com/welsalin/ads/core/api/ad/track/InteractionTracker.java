/*
 * Detects when an ad container has stayed visible long enough to count as an impression, and sets
 * one click listener over a whole view tree. trackImpression adds a zero-size
 * CheckWindowVisibilityView child to the container. That child's window-visibility callbacks start
 * or stop a polling runnable on a main-thread handler. The runnable checks visible area and screen
 * state, records when viewing began, and calls onImpression once the minimum time has passed.
 * viewableSinceMillis and impressionSent are shared by the callbacks and the runnable, and once
 * impressionSent is set every later check returns at once.
 */
package com.welsalin.ads.core.api.ad.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.ScreenUtil;
import com.welsalin.ads.core.internal.impression.VisibilityTracker;

import java.util.List;

public class InteractionTracker {

    private static final String LOG_TAG = StringDecoder.decode("");

    private ViewGroup container;

    private ImpressionListener listener;

    /**
     * One checker serves every poll, for both the area test and the elapsed-time test.
     */
    private VisibilityTracker.VisibilityChecker visibilityChecker = new VisibilityTracker.VisibilityChecker();

    private ImpressionFactor impressionFactor;

    /**
     * Uptime at which the container first passed the visibility test in the current stretch, with
     * 0 meaning not yet. It is reset whenever a poll fails or the window is hidden.
     */
    private long viewableSinceMillis;
    /**
     * Set when onImpression fires and never cleared, so one tracker reports at most one
     * impression.
     */
    private boolean impressionSent;

    /**
     * Uses the main looper, so checks run on the UI thread whichever thread calls trackImpression.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void trackImpression(ViewGroup container, ImpressionListener listener){
        trackImpression(container, null, listener);
    }
    /**
     * A null container or listener makes this a no-op. Without a factor the defaults are 1 px, 1
     * percent and 0 ms. Even then the impression comes no earlier than the second viewable check,
     * 100 ms after the first, because the first check only starts the clock.
     */
    public void trackImpression(ViewGroup container, ImpressionFactor impressionFactor, ImpressionListener listener){
        if (container == null || listener == null){
            return;
        }
        this.container = container;
        this.listener = listener;
        if (impressionFactor != null){
            this.impressionFactor = impressionFactor;
        } else {
            this.impressionFactor = new ImpressionFactor() {

                @Override
                public Integer getMinVisiblePx() {
                    return 1;
                }

                @Override
                public int getMinPercentageViewed() {
                    return 1;
                }

                @Override
                public int getMinTimeViewed() {
                    return 0;
                }
            };
        }
        log(StringDecoder.decode("") + this.impressionFactor.getMinPercentageViewed() + StringDecoder.decode("") + this.impressionFactor.getMinVisiblePx() + StringDecoder.decode("") + this.impressionFactor.getMinTimeViewed());
        // When the window becomes VISIBLE, any pending check is removed before one is posted at
        // once, so only one polling chain runs. When it becomes anything else, polling stops and
        // the viewing clock resets to 0.
        CheckWindowVisibilityView checkWindowVisibilityView = new CheckWindowVisibilityView(container.getContext(), new CheckWindowVisibilityView.WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE){
                    log(StringDecoder.decode(""));
                    if (InteractionTracker.this.handler != null) {
                        InteractionTracker.this.handler.removeCallbacks(visibilityCheck);
                        InteractionTracker.this.handler.post(visibilityCheck);
                    }
                    if (InteractionTracker.this.listener != null) {
                        InteractionTracker.this.listener.onVisible();
                    }
                } else {
                    log(StringDecoder.decode(""));
                    if (InteractionTracker.this.handler != null) {
                        InteractionTracker.this.handler.removeCallbacks(visibilityCheck);
                    }
                    viewableSinceMillis = 0;
                    if (InteractionTracker.this.listener != null) {
                        InteractionTracker.this.listener.onHidden();
                    }
                }
            }
        });
        // Keeps one probe per container: a probe left by an earlier trackImpression call on this
        // container is removed before the new one is added.
        View oldView = null;
        for (int i = 0; i < container.getChildCount(); i++){
            View child = container.getChildAt(i);
            if (child instanceof CheckWindowVisibilityView){
                oldView = child;
                break;
            }
        }
        if (oldView != null){
            container.removeView(oldView);
        }
        // Zero-size layout params keep the probe out of sight while it still receives window
        // visibility callbacks.
        container.addView(checkWindowVisibilityView, new ViewGroup.LayoutParams(0, 0));
    }

    /**
     * A null or empty list is ignored. Each view goes through the single-view overload.
     */
    public void trackClick(List<View> clickViews, View.OnClickListener clickListener) {
        if (clickViews == null || clickViews.isEmpty()) {
            return;
        }

        for (View view : clickViews) {
            trackClick(view, clickListener);
        }
    }

    /**
     * Sets the listener on the view and, recursively, on every descendant, so a tap anywhere
     * inside a group reaches clickListener. A null view or listener is skipped.
     */
    public void trackClick(View clickView, View.OnClickListener clickListener) {
        if (clickView == null || clickListener == null) {
            return;
        }

        if (clickView instanceof ViewGroup) {
            clickView.setOnClickListener(clickListener);
            final ViewGroup viewGroup = (ViewGroup) clickView;
            for (int j = 0; j < viewGroup.getChildCount(); ++j) {
                trackClick(viewGroup.getChildAt(j), clickListener);
            }
        } else {
            clickView.setOnClickListener(clickListener);
        }
    }

    /**
     * If the container is not viewable or the screen is off, the clock resets and the check
     * retries in 200 ms. The first viewable poll starts the clock and retries in 100 ms. Later
     * viewable polls fire the impression once getMinTimeViewed has elapsed, otherwise they retry
     * in 100 ms. Example: with a 1000 ms minimum, viewable polls at 0, 100, 200 ms and so on
     * continue until one at or past 1000 ms fires.
     */
    private Runnable visibilityCheck = new Runnable() {
        @Override
        public void run() {
            if (impressionSent){
                return;
            }
            // The container itself is tested against the minimum percentage and minimum pixel
            // thresholds.
            boolean isViewable = visibilityChecker.isVisible(container, container, impressionFactor.getMinPercentageViewed(), impressionFactor.getMinVisiblePx());
            boolean isScreenOn = ScreenUtil.isScreenOn(container.getContext().getApplicationContext());
            if (isViewable && isScreenOn){
                log(StringDecoder.decode(""));
                if (viewableSinceMillis == 0){
                    log(StringDecoder.decode(""));
                    viewableSinceMillis = SystemClock.uptimeMillis();
                    scheduleCheck(100);
                } else {
                    boolean hasStayedViewableLongEnough = visibilityChecker.hasRequiredTimeElapsed(viewableSinceMillis, impressionFactor.getMinTimeViewed());
                    if (hasStayedViewableLongEnough){
                        log(StringDecoder.decode(""));
                        impressionSent = true;
                        if (listener != null) {
                            listener.onImpression();
                        }
                    } else {
                        log(StringDecoder.decode(""));
                        scheduleCheck(100);
                    }
                }
            } else {
                log(StringDecoder.decode(""));
                viewableSinceMillis = 0;
                scheduleCheck(200);
            }
        }
    };

    /**
     * Always re-posts the same visibilityCheck instance, so one removeCallbacks call cancels
     * whatever is pending.
     */
    private void scheduleCheck(int delayMillis) {
        handler.postDelayed(visibilityCheck, delayMillis);
    }

    // Logging is disabled.
    private void log(String msg){
    }

    /**
     * Invisible helper view that forwards its own window visibility changes, which tells the
     * tracker when the container's window is shown or hidden.
     */
    private static class CheckWindowVisibilityView extends View {

        private WindowVisibilityListener listener;

        public CheckWindowVisibilityView(Context context, WindowVisibilityListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            if (listener != null){
                listener.onWindowVisibilityChanged(visibility);
            }
        }

        interface WindowVisibilityListener {
            void onWindowVisibilityChanged(int visibility);
        }

    }

}
