package com.welsalin.ads.core.internal.impression;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

/**
 * 可见性判断
 */
public class VisibilityTracker {

    public static class VisibilityChecker {
        private final Rect clipRect = new Rect();

        /**
         * Whether the view is shown on screen inside root's window, with at least minPercent of its area
         * visible, or at least minPx visible pixels when minPx is given.
         */
        public boolean isVisible(View root, View view, int minPercent, Integer minPx) {
            if (root == null || view == null || root.getParent() == null || !view.isShown()) {
                return false;
            }
            if (!view.getGlobalVisibleRect(clipRect)) {
                return false;
            }
            long visibleArea = (long) clipRect.width() * clipRect.height();
            long totalArea = (long) view.getWidth() * view.getHeight();
            if (totalArea <= 0 || visibleArea <= 0) {
                return false;
            }
            if (minPx != null && minPx > 0) {
                return visibleArea >= minPx;
            }
            return 100 * visibleArea >= (long) minPercent * totalArea;
        }

        public boolean isVisible(View view, int minPercent, Integer minPx) {
            return view != null && isVisible(view.getRootView(), view, minPercent, minPx);
        }

        public boolean hasRequiredTimeElapsed(long sinceMillis, int minTimeMillis) {
            return SystemClock.uptimeMillis() - sinceMillis >= minTimeMillis;
        }
    }
}
