package com.zalmelia.probe.builder;

import android.content.Context;
import android.text.TextUtils;

import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.zalmelia.probe.model.AdData2;
import com.zalmelia.probe.reflect.ReflectAdFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the network's own ad object inside a mediation adapter and reads its creative through the
 * public getters the networks' ad objects offer. Nothing here throws: a miss gives null.
 */
public class NetworkAdBuilder {

    /** How many field steps findObjectOfType goes down from the root. */
    private static final int MAX_DEPTH = 3;

    private static final String[] TITLE = {"getTitle", "getAppName"};
    private static final String[] DESC = {"getDescription", "getDesc", "getAdDescription"};
    private static final String[] ICON = {"getIconUrl", "getAppIconUrl", "getIcon"};
    private static final String[] IMAGE = {"getImgUrl", "getImageUrl", "getImageList", "getImgList", "getVideoCoverImage"};
    private static final String[] VIDEO = {"getVideoUrl"};
    private static final String[] LANDING = {"getClickUrl"};
    private static final String[] APP_NAME = {"getAppName"};
    private static final String[] PACKAGE = {"getAppPackageName", "getAppPackage", "getPackageName"};

    private static int sdkApiLevel = -1;

    /**
     * The root itself or the first object of the type found breadth-first through its fields,
     * at most three fields down. The insides of java.* and android.* objects are not searched.
     */
    public static Object findObjectOfType(Object root, String className) {
        if (root == null) {
            return null;
        }
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        ArrayDeque<Object[]> queue = new ArrayDeque<>();
        queue.add(new Object[]{root, 0});
        seen.add(root);
        while (!queue.isEmpty()) {
            Object[] entry = queue.poll();
            Object object = entry[0];
            int depth = (Integer) entry[1];
            if (ReflectAdFactory.isInstanceOf(object, className)) {
                return object;
            }
            String name = object.getClass().getName();
            if (depth >= MAX_DEPTH || name.startsWith("java.") || name.startsWith("android.") || object.getClass().isArray()) {
                continue;
            }
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        Object value = field.get(object);
                        if (value != null && seen.add(value)) {
                            queue.add(new Object[]{value, depth + 1});
                        }
                    } catch (Exception | Error e) {
                        // a field that can't be read is passed over
                    }
                }
            }
        }
        return null;
    }

    /**
     * 3 when the mediation SDK packed is the one with the msdk.api.v2 GM* interfaces, 2 when it is
     * the older msdk.api one, 0 when there is none.
     */
    public static int getSdkApiLevel() {
        if (sdkApiLevel < 0) {
            if (hasClass("com.bytedance.msdk.api.v2.GMMediationAdSdk")) {
                sdkApiLevel = 3;
            } else if (hasClass("com.bytedance.msdk.api.TTMediationAdSdk")) {
                sdkApiLevel = 2;
            } else {
                sdkApiLevel = 0;
            }
        }
        return sdkApiLevel;
    }

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception | Error e) {
            return false;
        }
    }

    public static AdData2 buildPangleAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.TOUTIAO);
    }

    public static AdData2 buildGdtBannerAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.GDT);
    }

    public static AdData2 buildPangleNativeAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.TOUTIAO, "com.bytedance.sdk.openadsdk.TTNativeAd");
    }

    public static AdData2 buildPangleNativeExpressAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.TOUTIAO, "com.bytedance.sdk.openadsdk.TTNativeExpressAd");
    }

    public static AdData2 buildKsNativeAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.KUAISHOU, "com.kwad.sdk.api.KsNativeAd");
    }

    public static AdData2 buildKsExpressAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.KUAISHOU, "com.kwad.sdk.api.KsFeedAd");
    }

    public static AdData2 buildBaiduNativeAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.BAIDU, "com.baidu.mobads.sdk.api.NativeResponse");
    }

    public static AdData2 buildPangleInterstitialAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.TOUTIAO, "com.bytedance.sdk.openadsdk.TTNativeExpressAd");
    }

    public static AdData2 buildBaiduInterstitialAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.BAIDU, "com.baidu.mobads.sdk.api.ExpressInterstitialAd",
                "com.baidu.mobads.sdk.api.FullScreenVideoAd");
    }

    public static AdData2 buildKsFullVideoAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.KUAISHOU, "com.kwad.sdk.api.KsFullScreenVideoAd",
                "com.kwad.sdk.api.KsInterstitialAd");
    }

    public static AdData2 buildPangleFullVideoAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.TOUTIAO, "com.bytedance.sdk.openadsdk.TTFullScreenVideoAd");
    }

    public static AdData2 buildKsRewardAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.KUAISHOU, "com.kwad.sdk.api.KsRewardVideoAd");
    }

    /** The ad may be null (the adapter had not loaded one): that gives null. */
    public static AdData2 buildBaiduRewardAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.BAIDU);
    }

    public static AdData2 buildSigmobRewardAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.SIGMOB);
    }

    public static AdData2 buildKsSplashAd(Context context, Object ad, TrackerInfo tracker) {
        return build(ad, tracker, Network.KUAISHOU, "com.kwad.sdk.api.KsSplashScreenAd");
    }

    /**
     * Reads the creative of the first object of one of the types found in the ad (of the ad
     * itself when no type is given). Null when the ad is null or holds none of the types.
     */
    public static AdData2 build(Object ad, TrackerInfo tracker, Network network, String... networkTypes) {
        Object networkAd = networkTypes.length == 0 ? ad : null;
        for (int i = 0; networkAd == null && ad != null && i < networkTypes.length; i++) {
            networkAd = findObjectOfType(ad, networkTypes[i]);
        }
        if (networkAd == null) {
            return null;
        }
        AdData2 data = new AdData2();
        data.networkId = network.getNetworkId();
        if (tracker != null) {
            data.adType = tracker.getAdType();
            data.adUnitId = tracker.getAdUnitId();
        }
        // A GDT express view keeps its creative in its bound data.
        Object boundData = call(networkAd, "getBoundData");
        for (Object source : new Object[]{networkAd, boundData}) {
            if (source == null) {
                continue;
            }
            data.title = first(data.title, source, TITLE);
            data.desc = first(data.desc, source, DESC);
            data.iconUrl = first(data.iconUrl, source, ICON);
            data.imageUrl = first(data.imageUrl, source, IMAGE);
            data.videoUrl = first(data.videoUrl, source, VIDEO);
            data.landingUrl = first(data.landingUrl, source, LANDING);
            data.appName = first(data.appName, source, APP_NAME);
            data.packageName = first(data.packageName, source, PACKAGE);
        }
        return data;
    }

    /** The value already found, else the first non-empty text one of the getters gives. */
    private static String first(String found, Object source, String[] getters) {
        if (!TextUtils.isEmpty(found)) {
            return found;
        }
        for (String getter : getters) {
            String text = text(call(source, getter));
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    /** A String as it is, an image object by its URL, a list by its first entry. */
    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            return list.isEmpty() ? null : text(list.get(0));
        }
        if (value instanceof Map || value instanceof Number || value instanceof Boolean) {
            return null;
        }
        Object url = call(value, "getImageUrl");
        return url instanceof CharSequence ? url.toString() : null;
    }

    private static Object call(Object object, String getter) {
        try {
            Method method = object.getClass().getMethod(getter);
            method.setAccessible(true);
            return method.invoke(object);
        } catch (Exception | Error e) {
            return null;
        }
    }
}
