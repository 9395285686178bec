package com.welsalin.ads.core.internal.creative;

/**
 * 创意展示方向
 */
public enum AdPlacement {
    PORTRAIT,
    LANDSCAPE,
    UNKNOWN;

    // the same placements under the names the activity code uses
    public static final AdPlacement PORTRAIT_PLACEMENT = PORTRAIT;
    public static final AdPlacement LANDSCAPE_PLACEMENT = LANDSCAPE;
    public static final AdPlacement DEFAULT = UNKNOWN;
}
