/*
 * Static helpers for display metrics, dp and px conversion, orientation, device size class, notch
 * detection and screen state, each reading from the given Context or Activity. Conversions go
 * through the resources' DisplayMetrics and truncate to int. Notch detection combines a system
 * property read, several vendor-specific reflection or feature checks and a platform check for API
 * 28 and up. Most lookups catch failures and return false or 0 instead of throwing. Service names,
 * class names and method names are decoded at run time.
 */
package com.welsalin.ads.core.api.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * Bit flag passed as the int argument of the reflective feature query in the notch check
     * below.
     */
    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;

    @Deprecated
    public static int dip2px(Context context, float dpValue) {
        // Multiplies and truncates: at density 2.75, 10 dp gives 27.5 and returns 27.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension computes dp times density as a float, and the int cast truncates it, so
        // for positive values the result matches dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, int dpValue) {
        // Boxing the int makes the float overload apply instead of this method calling itself.
        return dp2px(context , Float.valueOf(dpValue));
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates: 100 px at density 2.75 is about 36.36 and returns 36.
        return (int) (pxValue / scale);
    }

    public static int px2dp(Context context, int pxValue) {
        return px2dp(context, Float.valueOf(pxValue));
    }

    public static int getScreenWidth(Context context) {
        // Any exception, such as a null service, is printed and 0 returned, which getScreenWidthDp
        // then turns into 0 dp.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(StringDecoder.decode(""));
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static int getScreenHeight(Context context) {
        // Uses the same lookup as getScreenWidth but returns heightPixels; failures also give 0.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(StringDecoder.decode(""));
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenHeightDp(Context context) {
        return px2dp(context, getScreenHeight(context));
    }

    public static boolean isScreenPortrait(Context context) {
        // Reads the current resource Configuration, so an undefined orientation makes both this
        // method and isScreenLandscape return false.
        return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
    }

    public static boolean isScreenLandscape(Context context) {
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取屏幕方向
     */
    public static int getScreenOrientation(@NonNull Activity activity) {

        // Passes both the display rotation and the configuration orientation, because
        // mapOrientation gives a different result for the same rotation in each orientation.
        return mapOrientation(activity.getWindowManager().getDefaultDisplay().getRotation(), activity.getResources().getConfiguration().orientation);
    }

    private static int mapOrientation(int rotation, int configOrientation) {

        if (Configuration.ORIENTATION_PORTRAIT == configOrientation) {
            // In portrait, rotation 90 or 180 counts as reversed: portrait with ROTATION_180 gives
            // SCREEN_ORIENTATION_REVERSE_PORTRAIT, while ROTATION_0 gives
            // SCREEN_ORIENTATION_PORTRAIT.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_180 == rotation) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }

            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        if (Configuration.ORIENTATION_LANDSCAPE == configOrientation) {
            // In landscape, rotation 180 or 270 counts as reversed; landscape with ROTATION_90
            // gives SCREEN_ORIENTATION_LANDSCAPE.
            if (Surface.ROTATION_180 == rotation || Surface.ROTATION_270 == rotation) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }

            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        // Reached only when the configuration orientation is neither portrait nor landscape; it
        // logs at debug level before the fallback return.
        LogUtil.d(StringDecoder.decode(""),
                StringDecoder.decode(""));
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

    /**
     * 判断是否为平板
     */
    public static boolean isTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout; the large and xlarge size classes pass the >=
        // test, while undefined, small and normal fail it.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasNotchScreen(Context context) {
        // The OR short-circuits in a fixed order: the system property check runs first, then the
        // vendor checks, then the API 28 check, and evaluation stops at the first true. The
        // property counts only when its value is exactly 1.
        return getInt(StringDecoder.decode(""), context) == 1 || hasNotchAtHuawei(context) || hasNotchAtOPPO(context)
                || hasNotchAtVivo(context) || isAndroidPHasNotch(context);
    }

    public static boolean isAndroidPHasNotch(Context context) {
        boolean ret = false;
        // Below API 28 the reflection is skipped and false is returned.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class<?> clazz = Class.forName(StringDecoder.decode(""));
                Method method = clazz.getMethod(StringDecoder.decode(""));
                // The class object is passed as the receiver, so this works only for a static
                // method. Any non-null return counts as a notch whatever its value, and an
                // exception leaves ret false.
                Object result = method.invoke(clazz);
                if (result != null) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
        return ret;
    }

    /**
     * 判断是否是小米
     */
    public static boolean isMiui() {
        try {
            // Class.forName either returns a class or throws, so success means true and any
            // exception means false.
            final Class<?> clazz = Class.forName(StringDecoder.decode(""));
            return clazz != null;
        } catch (final Exception ignore) {

        }
        return false;
    }

    /**
     * 获取系统的状态栏高度
     */
    public static float getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the dimension resource by name through the application context. getIdentifier
        // returns 0 when nothing is found, which leaves the result at 0; the int pixel size is
        // widened to float on return.
        int resourceId = context.getApplicationContext().getResources().getIdentifier(StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""));
        if (resourceId > 0) {
            result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);//获取状态栏高度
        }
        return result;
    }

    /**
     * 判断华为是否有刘海屏
     */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loaded through the context's class loader; any Throwable, including a missing class,
            // a null result or a non-boolean result, returns false.
            Class<?> notchClass = classLoader.loadClass(StringDecoder.decode(""));
            Method method = notchClass.getMethod(StringDecoder.decode(""));
            return (boolean) method.invoke(notchClass);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断 vivo 是否有刘海屏
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> featureClass = classLoader.loadClass(StringDecoder.decode(""));
            Method method = featureClass.getMethod(StringDecoder.decode(""), int.class);
            // Calls a static method with the flag constant as its int argument; any failure
            // returns false.
            return (boolean) method.invoke(featureClass, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 判断 oppo 是否有刘海屏
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Asks PackageManager.hasSystemFeature for a named feature, so this check needs no
        // reflection.
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(""));
    }

    /**
     * 在小米系统上通过反射读取整型系统属性，其他系统返回 0
     */
    public static int getInt(String key, Context context) {
        int systemInt = 0;
        // On other systems it returns 0 without any lookup, so a caller cannot tell an absent
        // property from one whose value is 0.
        if (isMiui()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class<?> propertiesClass = classLoader.loadClass(StringDecoder.decode(""));
                //参数类型
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method method = propertiesClass.getMethod(StringDecoder.decode(""), paramTypes);
                //参数
                Object[] params = new Object[2];
                // The key and 0 fill the (String, int) parameters declared in paramTypes above.
                params[0] = new String(key);
                params[1] = new Integer(0);
                systemInt = (int) method.invoke(propertiesClass, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return systemInt;
    }

    static public boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context
                    .getSystemService(StringDecoder.decode(""));
            // A null service skips its check instead of failing it, so the method returns true
            // when neither service is available.
            if (pm != null && !pm.isScreenOn()) {
                return false;
            }
            KeyguardManager km = (KeyguardManager) context
                    .getSystemService(StringDecoder.decode(""));
            // When the keyguard restricts input, the screen counts as off even if the display is
            // lit.
            if (km != null && km.inKeyguardRestrictedInputMode()) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } catch (Error error) {
            return false;
        }
        return true;
    }
}
