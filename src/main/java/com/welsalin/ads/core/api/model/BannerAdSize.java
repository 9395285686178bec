/*
 * Maps server size ids to banner dimensions in dp and converts those dimensions to pixels for a
 * given Context; an unknown id falls back to UNKNOWN.
 */
package com.welsalin.ads.core.api.model;

import android.content.Context;

import com.welsalin.ads.core.api.utils.ScreenUtil;

/**
 * Banner sizes in dp, with the size id the config server sends.
 */
public enum BannerAdSize {
    UNKNOWN(-1, 0, 0),
    /**
     * A width of -1 marks the smart banner, whose pixel width comes from the screen instead of
     * from dp.
     */
    SMART_BANNER(0, -1, 50),
    BANNER_320_50(1, 320, 50),
    BANNER_320_100(2, 320, 100),
    BANNER_300_250(3, 300, 250),
    BANNER_468_60(4, 468, 60),
    BANNER_728_90(5, 728, 90);

    private final int id;
    private final int widthDp;
    private final int heightDp;

    BannerAdSize(int id, int widthDp, int heightDp) {
        this.id = id;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerAdSize getSize(int id) {
        for (BannerAdSize size : values()) {
            if (size.id == id) {
                return size;
            }
        }
        // Any id that is not listed, such as 9, yields UNKNOWN with a 0x0 size instead of null.
        return UNKNOWN;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    /**
     * @return the width in pixels; a smart banner fills the screen width.
     */
    public float getWidth(Context context) {
        if (this == SMART_BANNER) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return ScreenUtil.dp2px(context, widthDp);
    }

    public float getHeight(Context context) {
        return ScreenUtil.dp2px(context, heightDp);
    }

    public String getDesc() {
        // A fixed size reads as width x height, so BANNER_300_250 gives 300x250; the two special
        // sizes use their enum name.
        return this == SMART_BANNER || this == UNKNOWN ? name() : widthDp + "x" + heightDp;
    }
}
