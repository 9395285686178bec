/*
 * Width and height in dp for express ads, with fallbacks for non-positive input computed from the
 * screen of the SDK's default context. The constructor fills in missing sides, and getDefault
 * derives a size from the smaller screen side. The getters expose the values as float dp,
 * truncated int dp or pixels via ScreenUtil.dp2px. A 3:2 width-to-height ratio and a 32dp total
 * edge margin drive both fallbacks.
 */
package com.welsalin.ads.core.api.ad.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.utils.ScreenUtil;

import java.io.Serializable;

public class AdSize implements Serializable {
    //模板广告宽度

    private float widthDp;
    //模板广告高度
    private float heightDp;

    /**
     * AdSize 构造方法，自动屏蔽非法数值(宽和高都需要大于0才合法)：
     * 宽度非法时使用屏幕宽度减去边距，高度非法时按宽，高比3：2计算
     */
    public AdSize(float width, float height) {
        if (width > 0) {
            this.widthDp = width;
        } else {
            // This fallback uses the screen width, not the smaller side as getDefault does; on a
            // 360dp-wide screen it gives 360 - 32 = 328.
            this.widthDp = ScreenUtil.getScreenWidthDp(WelsaLinAds.getDefault().getContext()) - getEdgeMarginDp();
        }

        if (height > 0) {
            this.heightDp = height;
        } else {
            // Height falls back to two thirds of the final width: 328 / 3 * 2 ≈ 218.67 in float
            // arithmetic.
            this.heightDp = this.widthDp / 3 * 2;
        }
    }

    private static int getEdgeMarginDp() {
        return 32;
    }

    /**
     * AdSize 默认实现，宽度为屏幕较小边减去32dp边距，宽，高比为3：2，高度 = 6/9 * width
     *
     * @return AdSize
     */
    public static AdSize getDefault() {
        Context context = WelsaLinAds.getDefault().getContext();
        int screenWidthDp = ScreenUtil.getScreenWidthDp(context);
        int screenHeightDp = ScreenUtil.getScreenHeightDp(context);

        // 宽度为屏幕长宽较小边
        int width = screenWidthDp <= screenHeightDp ? screenWidthDp : screenHeightDp;
        // 默认共留32dp边距
        width = width - getEdgeMarginDp();
        // 宽，高比为3：2
        float height = width / (float) 3 * 2;

        // Example: a 411 x 891dp screen gives width 411 - 32 = 379 and height 379 / 3f * 2 ≈
        // 252.67. If the smaller side is 32dp or less, the width passed in is non-positive and the
        // constructor replaces it with its own screen-width fallback.
        return new AdSize(width, height);
    }

    /**
     * 获取模板广告尺寸 宽度，单位dp(最后结果转成int类型)
     *
     * @return 宽度
     */
    public int getWidth() {
        // Truncates toward zero, so 252.67 becomes 252; getWidthFloat keeps the fraction.
        return (int) widthDp;
    }

    /**
     * 获取模板广告尺寸 宽度，单位dp(float类型)
     *
     * @return 宽度
     */
    public float getWidthFloat() {
        return widthDp;
    }

    public int getWidthPx(Context context) {
        return ScreenUtil.dp2px(context, widthDp);
    }

    public int getHeightPx(Context context) {
        return ScreenUtil.dp2px(context, heightDp);
    }

    /**
     * 获取模板广告尺寸 高度，单位dp(最后结果转成int类型)
     *
     * @return 高度
     */
    public int getHeight() {
        return (int) heightDp;
    }

    /**
     * 获取模板广告尺寸 高度，单位dp(float类型)
     *
     * @return 高度
     */
    public float getHeightFloat() {
        return heightDp;
    }

    public boolean isValid() {
        // For sizes built by the constructor, this is false only when the width fallback came out
        // non-positive, that is, on a screen 32dp wide or less.
        return widthDp > 0 && heightDp > 0;
    }

    @NonNull
    @Override
    public String toString() {
        return StringDecoder.decode("") +
                widthDp +
                StringDecoder.decode("") +
                heightDp +
                StringDecoder.decode("");
    }
}
