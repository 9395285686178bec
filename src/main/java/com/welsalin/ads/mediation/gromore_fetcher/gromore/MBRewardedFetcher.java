package com.welsalin.ads.mediation.gromore_fetcher.gromore;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.mediation.gromore_fetcher.BaseAdInfo;
import com.welsalin.ads.mediation.gromore_fetcher.TrackInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads the network ad behind a GMRewardAd by reflection, along the path the probe's
 * NetworkAdResolver walks: the adapter listener field, the TTBaseAd it holds, that ad's Bridge
 * adapter and, for the Pangle adapter, its TTRewardVideoAd. Any other network or a missing link
 * gives null.
 */
public class MBRewardedFetcher {
    private static final String TAG = "MBRewardedFetcher";

    public static TrackInfo fetch(Context context, GMRewardAd rewardAd) {
        try {
            Object listener = findValue(rewardAd, "com.bytedance.msdk.adapter.listener.ITTAdapterRewardedAdListener");
            Object baseAd = findValue(listener, "com.bytedance.msdk.base.TTBaseAd");
            Object adapter = findValue(baseAd, "com.bykv.vk.openvk.api.proto.Bridge");
            if (adapter == null || !"com.bytedance.msdk.adapter.pangle.PangleRewardLoader$PangleRewardVideo".equals(adapter.getClass().getName())) {
                LogUtil.d(TAG, "No Pangle Rewarded Ad Found");
                return null;
            }
            TTRewardVideoAd ad = (TTRewardVideoAd) findValue(adapter, TTRewardVideoAd.class.getName());
            return ad != null ? toTrackInfo(ad.getInteractionType()) : null;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the Toutiao interaction type (2 browser, 3 landing page, 4 download, 5 dial) to the
     * AdContentInfo.InteractionType id. The network ad exposes no click URL.
     */
    static TrackInfo toTrackInfo(int ttInteractionType) {
        AdContentInfo.InteractionType type;
        switch (ttInteractionType) {
            case 2:
            case 3:
                type = AdContentInfo.InteractionType.BROWSER;
                break;
            case 4:
                type = AdContentInfo.InteractionType.DOWNLOAD;
                break;
            case 5:
                type = AdContentInfo.InteractionType.DIAL;
                break;
            default:
                type = AdContentInfo.InteractionType.UNKNOWN;
        }
        return new TrackInfo(new BaseAdInfo(type.getId(), null));
    }

    /**
     * The first non-null instance field value of {@code owner} (its class or a superclass) that is
     * an instance of the named type; null when there is none or the type is not present.
     */
    static Object findValue(Object owner, String typeName) throws ClassNotFoundException, IllegalAccessException {
        if (owner == null) {
            return null;
        }
        Class<?> type = Class.forName(typeName, false, owner.getClass().getClassLoader());
        for (Class<?> clz = owner.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(owner);
                if (type.isInstance(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
