/*
 * Integer codes for screen placement positions: 0 to 6 for fixed spots and -1 for a custom
 * placement. A lookup maps a code to a description built by StringDecoder.
 */
package com.welsalin.ads.core.api.ad;

import com.welsalin.ads.StringDecoder;

public class UnityAdPosition {

    public static final int POSITION_TOP = 0x00;//顶部
    public static final int POSITION_BOTTOM = 0x01;//底部
    public static final int POSITION_TOP_LEFT = 0x02;//顶部居左
    public static final int POSITION_TOP_RIGHT = 0x03;//顶部居右
    public static final int POSITION_BOTTOM_LEFT = 0x04;//底部居左
    public static final int POSITION_BOTTOM_RIGHT = 0x05;//底部居右
    public static final int POSITION_CENTER = 0x06;//居中
    /**
     * The only negative code, kept apart from the 0 to 6 range of fixed positions.
     */
    public static final int POSITION_CUSTOM = -0x01;//自定义

    /**
     * Each known code has its own StringDecoder.decode call. Any other int, such as 7 or -2, falls
     * to the default branch, so unknown codes get a result instead of an exception.
     */
    public static String getDesc(int gravity) {
        String result = "";
        switch (gravity) {
            case POSITION_TOP:
                result = StringDecoder.decode("");
                break;
            case POSITION_BOTTOM:
                result = StringDecoder.decode("");
                break;
            case POSITION_TOP_LEFT:
                result = StringDecoder.decode("");
                break;
            case POSITION_TOP_RIGHT:
                result = StringDecoder.decode("");
                break;
            case POSITION_BOTTOM_LEFT:
                result = StringDecoder.decode("");
                break;
            case POSITION_BOTTOM_RIGHT:
                result = StringDecoder.decode("");
                break;
            case POSITION_CENTER:
                result = StringDecoder.decode("");
                break;
            case POSITION_CUSTOM:
                result = StringDecoder.decode("");
                break;
            default:
                result = StringDecoder.decode("");
                break;
        }
        return result;
    }
}
