/*
 * Static helpers for banner layout: mapping an alignment code to Android Gravity flags and
 * converting dp to pixels with the system display density.
 */
package com.welsalin.ads.core.internal.base;

import android.content.res.Resources;
import android.view.Gravity;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

public class BannerUtils {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Codes -1 and 2 both give top-left; any unlisted code logs and falls through into case 1, so
     * bottom-center is the default.
     */
    public static int getGravity(int alignment) {
        int gravity;
        switch (alignment) {
            case 0:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case -1:
            case 2:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 6:
                gravity = Gravity.CENTER;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 5:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                LogUtil.d(TAG, StringDecoder.decode("") + alignment);
            case 1:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }

        return gravity;
    }

    /**
     * Uses Resources.getSystem(), so the density is the device default, not a context's
     * configuration; 50 dp at density 2.0 gives 100.0.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
