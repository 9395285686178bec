package com.zalmelia.probe.reflect;

import android.content.Context;

import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.builder.NetworkAdBuilder;
import com.zalmelia.probe.model.AdData2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds fields by the name of their type, so that classes the app may not pack are never loaded
 * here, and builds AdData2 from GDT ads. Types match by exact binary name through the whole class
 * hierarchy (superclasses and interfaces). Nothing here throws: a miss gives null or false.
 */
public class ReflectAdFactory {

    /**
     * The first field of the class (or a superclass) whose declared type is, extends or
     * implements the listener interface.
     */
    public static Field findListenerField(String className, String listenerIfaceName) {
        return findFieldByType(className, listenerIfaceName);
    }

    public static Field findFieldByType(String className, String fieldTypeName) {
        try {
            for (Class<?> c = Class.forName(className); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && isTypeOf(field.getType(), fieldTypeName)) {
                        return field;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first field of the object whose declared type or current value is of the type.
     */
    public static Field findObjectField(Object object, String typeName) {
        if (object == null) {
            return null;
        }
        try {
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    if (isTypeOf(field.getType(), typeName)) {
                        return field;
                    }
                    try {
                        field.setAccessible(true);
                        if (isInstanceOf(field.get(object), typeName)) {
                            return field;
                        }
                    } catch (Exception | Error e) {
                        // a field that can't be read is passed over
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInstanceOf(Object object, String className) {
        return object != null && isTypeOf(object.getClass(), className);
    }

    public static boolean isTypeOf(Class<?> type, String className) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
            for (Class<?> iface : c.getInterfaces()) {
                if (isTypeOf(iface, className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static AdData2 buildGdtNativeAd(Context context, Object ad, TrackerInfo tracker) {
        return NetworkAdBuilder.build(ad, tracker, Network.GDT, "com.qq.e.ads.nativ.NativeUnifiedADData");
    }

    public static AdData2 buildGdtExpressAd(Context context, Object ad, TrackerInfo tracker) {
        return NetworkAdBuilder.build(ad, tracker, Network.GDT, "com.qq.e.ads.nativ.NativeExpressADView");
    }

    public static AdData2 buildGdtInterstitialAd(Context context, Object ad, TrackerInfo tracker) {
        return NetworkAdBuilder.build(ad, tracker, Network.GDT, "com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
    }

    public static AdData2 buildGdtRewardAd(Context context, Object ad, TrackerInfo tracker) {
        return NetworkAdBuilder.build(ad, tracker, Network.GDT, "com.qq.e.ads.rewardvideo.RewardVideoAD");
    }

    public static AdData2 buildGdtSplashAd(Context context, Object ad, TrackerInfo tracker) {
        return NetworkAdBuilder.build(ad, tracker, Network.GDT, "com.qq.e.ads.splash.SplashAD");
    }
}
