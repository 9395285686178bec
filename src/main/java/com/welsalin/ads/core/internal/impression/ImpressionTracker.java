/*
 * Polls tracked views every 100 ms on the main looper while any remain, and calls each view's
 * callback once it has been visible long enough. A pass clears a view's start time when it is
 * hidden and sets it when the view is first seen. When the time is met, the pass removes the view
 * before calling back, so one track call fires at most once.
 */
package com.welsalin.ads.core.internal.impression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 曝光跟踪：周期检查被跟踪的 View，可见面积与时长都满足要求后回调一次 recordImpression。
 * 网络广告的 View 按 50% 面积可见 1 秒计；SDK 自己的 View（内部适配器）只要求有像素可见。
 */
public class ImpressionTracker {
    private static final int CHECK_INTERVAL_MILLIS = 100;
    private static final int MIN_PERCENT_VIEWED = 50;
    private static final int MIN_TIME_VIEWED_MILLIS = 1000;
    private static final int INNER_MIN_VISIBLE_PX = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VisibilityTracker.VisibilityChecker checker = new VisibilityTracker.VisibilityChecker();
    private final Map<View, Tracked> trackedViews = new HashMap<>();
    /**
     * Applies to every view this tracker holds and is read anew on each pass.
     */
    private boolean isInnerAdapter;
    private boolean scheduled;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so the schedule call at the end of the pass can post the next one.
            scheduled = false;
            // Loops over a copy because the pass removes entries and callbacks may change the map.
            for (Map.Entry<View, Tracked> entry : new ArrayList<>(trackedViews.entrySet())) {
                View view = entry.getKey();
                Tracked tracked = entry.getValue();
                // Skips entries that an earlier callback in this pass replaced or removed.
                if (trackedViews.get(view) != tracked) {
                    continue;
                }
                boolean visible = isInnerAdapter
                        ? checker.isVisible(view, 0, INNER_MIN_VISIBLE_PX)
                        : checker.isVisible(view, MIN_PERCENT_VIEWED, null);
                if (!visible) {
                    tracked.visibleSince = 0;
                    continue;
                }
                if (tracked.visibleSince == 0) {
                    tracked.visibleSince = SystemClock.uptimeMillis();
                }
                // A network view first seen at uptime 5000 fires on the first pass at or after
                // 6000. An inner view fires on its first visible pass.
                if (checker.hasRequiredTimeElapsed(tracked.visibleSince, isInnerAdapter ? 0 : MIN_TIME_VIEWED_MILLIS)) {
                    trackedViews.remove(view);
                    tracked.callback.recordImpression(view);
                }
            }
            schedule();
        }
    };

    public ImpressionTracker(Context context) {
    }

    public void setIsInnerAdapter(boolean isInnerAdapter) {
        this.isInnerAdapter = isInnerAdapter;
    }

    public void track(View view, SimpleImpressionInterface impressionInterface) {
        if (view == null || impressionInterface == null) {
            return;
        }
        // Tracking the same view again replaces its callback and restarts its timing.
        trackedViews.put(view, new Tracked(impressionInterface));
        schedule();
    }

    public void destroy() {
        trackedViews.clear();
        handler.removeCallbacks(check);
        scheduled = false;
    }

    private void schedule() {
        if (!scheduled && !trackedViews.isEmpty()) {
            scheduled = true;
            handler.postDelayed(check, CHECK_INTERVAL_MILLIS);
        }
    }

    private static class Tracked {
        final SimpleImpressionInterface callback;
        long visibleSince;

        Tracked(SimpleImpressionInterface callback) {
            this.callback = callback;
        }
    }
}
