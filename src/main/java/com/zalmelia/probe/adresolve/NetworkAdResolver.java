/*
 * Recovers the concrete ad-network objects wrapped inside a mediation SDK's ad instances and turns
 * them into AdData2 records. Each parse method reads the wrapped ad from the tracker's ad content
 * and follows reflected fields, usually a listener field and then an object of the TTBaseAd type,
 * down to a network-specific object. It then picks a builder in NetworkAdBuilder or
 * ReflectAdFactory by exact runtime class name. Single-ad methods return null when a step finds
 * nothing, a class name is not matched, or an exception is caught and printed; the list method
 * skips unmatched elements instead.
 */
package com.zalmelia.probe.adresolve;

import android.content.Context;
import android.text.TextUtils;

import com.zalmelia.probe.model.AdData2;
import com.zalmelia.probe.base.BaseAdResolver;
import com.zalmelia.probe.builder.NetworkAdBuilder;
import com.zalmelia.probe.reflect.ReflectAdFactory;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.tracker.TrackerInfo;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own, so each parse call works only from its arguments and from what
 * the static helpers in NetworkAdBuilder and ReflectAdFactory return.
 */
public class NetworkAdResolver extends BaseAdResolver{
    /**
     * 解析横幅广告
     */
    @Override
    public AdData2 parseBannerAd(Context context, TrackerInfo tracker) {
        // Banner chain: wrapper, then the field for the banner listener interface, then the
        // TTBaseAd found in that field's value, then the inner Pangle express ad or GDT
        // UnifiedBannerView field. A null tracker returns before the try, so nothing is printed.
        if (null == tracker ){
            return null;
        }
        try{
            // A null ad content info throws NullPointerException here, which the catch below turns
            // into a null result.
            Object  o = tracker.getAdContentInfo().getNetworkAd();
            Field field;
            if (null == o ){ return null; }
            // The lookup is by the wrapper's class name and the listener interface name; a null
            // field means this wrapper has no such listener and ends with null.
            field = ReflectAdFactory.findListenerField(o.getClass().getName(),
                    "com.bytedance.msdk.adapter.listener.ITTAdapterBannerAdListener");
            if (null == field) { return null; }
            // The reflected fields may be non-public; without setAccessible, field.get throws
            // IllegalAccessException, which is caught and yields null.
            field.setAccessible(true);
            Object bannedAd = field.get(o);
            if (null == bannedAd){ return null; }
            // From here o holds the mediation base ad, not the original wrapper, so the class-name
            // checks below test the base ad.
            o = NetworkAdBuilder.findObjectOfType(bannedAd,"com.bytedance.msdk.base.TTBaseAd");
            if (null == o){ return null; }
            // Exact string equality, so a subclass of either adapter, or any other banner adapter,
            // falls through to the final null.
            if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleBannerAdapter$TTBannerView")){
                field= ReflectAdFactory.findFieldByType(o.getClass().getName(),
                        "com.bytedance.sdk.openadsdk.TTNativeExpressAd");
                if (null !=field){
                    field.setAccessible(true);
                    bannedAd = field.get(o);
                   if ( null != bannedAd){
                       // The Pangle builder's result only gets its network id here; if the builder
                       // returns null, control falls to the final return null.
                       AdData2 adData2 = NetworkAdBuilder.buildPangleAd(context,bannedAd,tracker);
                       if (adData2 != null) {
                          adData2.networkId = Network.TOUTIAO.getNetworkId();
                           return adData2;
                        }
                   }
                }
            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtBannerAdapter$GdtBanner")){
                field= ReflectAdFactory.findFieldByType(o.getClass().getName(),
                        "com.qq.e.ads.banner2.UnifiedBannerView");
                if (null !=field){
                    field.setAccessible(true);
                    bannedAd = field.get(o);
                    if (null != bannedAd){
                        // GDT banners use NetworkAdBuilder, whereas GDT splash ads below use
                        // ReflectAdFactory; both then have GDT's network id set here.
                        AdData2 adData2  = NetworkAdBuilder.buildGdtBannerAd(context,bannedAd,tracker);
                        if (adData2 != null) {
                            adData2.networkId = Network.GDT.getNetworkId();
                            return adData2;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Only Exception is caught here, so an Error such as a LinkageError from a missing SDK
            // class propagates to the caller, unlike parseNativeAd.
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 解析原生信息广告
     */
    @Override
    public AdData2 parseNativeAd(Context context, TrackerInfo tracker) {
        // Native ads need no listener hop: the base ad is searched for directly in the wrapped
        // object. These branches set no networkId, so any id must come from the builders.
        if (null != tracker){
            try {
                Object  networkAd = tracker.getAdContentInfo().getNetworkAd();
                if ( null != networkAd) {
                    // A null result, meaning the wrapped object holds no TTBaseAd, skips every
                    // branch and returns null.
                    Object o = NetworkAdBuilder.findObjectOfType(networkAd,"com.bytedance.msdk.base.TTBaseAd");
                    if (null != o){
                        if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleNativeLoader$PangleNativeAd")){
                            return NetworkAdBuilder.buildPangleNativeAd(context,o,tracker);

                        }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleNativeExpressLoader$PangleNativeExpressAd")) {
                            return NetworkAdBuilder.buildPangleNativeExpressAd(context, o, tracker);

                        }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeLoader$GdtNativeAd")){
                            // A null from the GDT builder falls through to the final return null,
                            // so the result is the same as returning it directly.
                            AdData2 adData2 = ReflectAdFactory.buildGdtNativeAd(context,o,tracker);
                            if (null != adData2) {
                                return adData2;
                            }
                        } else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeExpressLoader$TTExpressAd")
                                || o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeExpressLoader2$TTExpressAd")){
                            AdData2 adData2 = ReflectAdFactory.buildGdtExpressAd( context, o, tracker);
                            if (null != adData2){
                                return adData2;
                            }
                        } else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsNativeAdapter$TTKsNativeAd")) {
                            // Ks native and Ks express ads are both inner classes of
                            // KsNativeAdapter and are told apart only by simple name.
                            return NetworkAdBuilder.buildKsNativeAd(context,o,tracker);
                        }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsNativeAdapter$TTKsExpressAd")){
                            return NetworkAdBuilder.buildKsExpressAd(context,o,tracker);
                        }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduNativeAdapter$BaiduNativeAd")){
                            return NetworkAdBuilder.buildBaiduNativeAd(context,o,tracker);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }catch (Error error){
                error.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdData2 parseUnsupportedAd(Context context, TrackerInfo tracker) {
        // Always null, so ad types routed here never produce a record.
        return null;
    }

    /**
     * 解析插屏广告
     */
    @Override
    public AdData2 parseInterstitialAd(Context context, TrackerInfo tracker) {
        // Interstitial and full-video ads share this method. The API level picks which interface
        // names to test: level 2 uses the TTInterstitialAd and TTFullVideoAd types, and level 3
        // uses the GMInterstitialAd and GMFullVideoAd types. The interstitial test comes first,
        // then the full-video test; an ad that passes neither returns null.
        if (null != tracker){
            try {
                Object o =tracker.getAdContentInfo().getNetworkAd();
                Field field;
                if (null != o ){
                    String className = o.getClass().getName();
                     // Any level other than 2 or 3 skips both blocks and returns null.
                     int networkstyle = NetworkAdBuilder.getSdkApiLevel();
                     if (networkstyle == 2){
                        // The type check is made on the wrapper object, but the listener field
                        // below is looked up by the wrapper's class name.
                        boolean  isInterstitialAd = ReflectAdFactory.isInstanceOf(o,
                                "com.bytedance.msdk.api.interstitial.TTInterstitialAd");
                        if (isInterstitialAd){
                            field = ReflectAdFactory.findListenerField(className,
                                    "com.bytedance.msdk.adapter.listener.ITTAdapterInterstitialListener");
                            if ( null == field ){return null;}
                            field.setAccessible(true);
                            Object bannedAd = field.get(o);
                            if (null == bannedAd){ return null; }
                            o = NetworkAdBuilder.findObjectOfType(bannedAd,"com.bytedance.msdk.base.TTBaseAd");
                            if (null == o){ return null; }
                            // Pangle, Baidu and Ks interstitials return their builder's result
                            // directly, even when it is null.
                            if(o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleInterstitialAdapter$PangleExpressInterstitialAd")){
                               return NetworkAdBuilder.buildPangleInterstitialAd(context,o,tracker);

                            }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtInterstitialAdapter$GdtIntersitialAd")){
                                AdData2 adData2 = ReflectAdFactory.buildGdtInterstitialAd(context,o,tracker);

                                if (null != adData2) {
                                    return adData2;
                                }
                            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduInterstitialAdapter$BaiduInterstitialAd")){
                                  return NetworkAdBuilder.buildBaiduInterstitialAd(context,o,tracker);
                            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsFullVideoAdapter$KsFullVideoAd") ||
                                     o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsInterstitialAdapter$KsInterstitialVideoAd")){
                                return NetworkAdBuilder.buildKsFullVideoAd(context,o,tracker);
                            }
                        }else {
                            // Reached only when the wrapper is not an interstitial. The same
                            // variable now records whether it is a full-video ad, and a false
                            // result returns null.
                            isInterstitialAd = ReflectAdFactory.isInstanceOf(o,
                                        "com.bytedance.msdk.api.fullVideo.TTFullVideoAd");
                            if (isInterstitialAd) {
                                // The full-video chain uses the full-video listener interface, but
                                // otherwise follows the same steps as the interstitial chain.
                                field = ReflectAdFactory.findListenerField(className,
                                        "com.bytedance.msdk.adapter.listener.ITTAdapterFullVideoAdListener");
                                if (null == field) {
                                    return null;
                                }
                                field.setAccessible(true);
                                Object bannedAd = field.get(o);
                                if (null == bannedAd) {
                                    return null;
                                }
                                o = NetworkAdBuilder.findObjectOfType(bannedAd, "com.bytedance.msdk.base.TTBaseAd");
                                if (null == o) {
                                    return null;
                                }
                              if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleFullVideoAdapter$PangleFullVideoAd")){
                                  return NetworkAdBuilder.buildPangleFullVideoAd(context,o,tracker);
                              }else  if (o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtFullVideoAdapter$GdtFullVideoAd")){
                                  // GDT full-video ads reuse the GDT interstitial builder.
                                  AdData2 adData2 = ReflectAdFactory.buildGdtInterstitialAd(context,o,tracker);
                                if (null != adData2) {
                                    return adData2;
                                }
                              }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsFullVideoAdapter$KsFullVideoAd")){
                                    return NetworkAdBuilder.buildKsFullVideoAd(context,o,tracker);
                               }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduFullVideoAdapter$BaiduFullVideoAd")){
                                  // Baidu full-video ads reuse the Baidu interstitial builder.
                                  return NetworkAdBuilder.buildBaiduInterstitialAd(context,o,tracker);
                              }
                            }
                        }
                    } else if (networkstyle ==3){
                        boolean  isInterstitialAd = ReflectAdFactory.isInstanceOf(o,
                                "com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd");
                        if (isInterstitialAd){
                            field = ReflectAdFactory.findListenerField(className,
                                    "com.bytedance.msdk.adapter.listener.ITTAdapterInterstitialListener");
                            if ( null == field ){return null;}
                            field.setAccessible(true);
                            Object bannedAd = field.get(o);
                            if (null == bannedAd){ return null; }
                            o = NetworkAdBuilder.findObjectOfType(bannedAd,"com.bytedance.msdk.base.TTBaseAd");
                            if (null == o){ return null; }
                            if(o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleInterstitialAdapter$PangleExpressInterstitialAd")){
                                return NetworkAdBuilder.buildPangleInterstitialAd(context,o,tracker);

                            }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtInterstitialAdapter$GdtIntersitialAd")){
                                AdData2 adData2 = ReflectAdFactory.buildGdtInterstitialAd(context,o,tracker);

                                if (null != adData2) {
                                    return adData2;
                                }
                            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduInterstitialAdapter$BaiduInterstitialAd")){
                                return NetworkAdBuilder.buildBaiduInterstitialAd(context,o,tracker);
                            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsFullVideoAdapter$KsFullVideoAd") ||
                                    o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsInterstitialAdapter$KsInterstitialVideoAd")){
                                return NetworkAdBuilder.buildKsFullVideoAd(context,o,tracker);
                            }
                        }else {
                            // This full-video check mirrors the one in the level-2 block, using
                            // the GMFullVideoAd type.
                            isInterstitialAd = ReflectAdFactory.isInstanceOf(o,
                                    "com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd");
                            if (isInterstitialAd) {
                                field = ReflectAdFactory.findListenerField(className,
                                        "com.bytedance.msdk.adapter.listener.ITTAdapterFullVideoAdListener");
                                if (null == field) {
                                    return null;
                                }
                                field.setAccessible(true);
                                Object bannedAd = field.get(o);
                                if (null == bannedAd) {
                                    return null;
                                }
                                o = NetworkAdBuilder.findObjectOfType(bannedAd, "com.bytedance.msdk.base.TTBaseAd");
                                if (null == o) {
                                    return null;
                                }
                                if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleFullVideoAdapter$PangleFullVideoAd")){
                                    return NetworkAdBuilder.buildPangleFullVideoAd(context,o,tracker);
                                }else  if (o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtFullVideoAdapter$GdtFullVideoAd")){
                                    AdData2 adData2 = ReflectAdFactory.buildGdtInterstitialAd(context,o,tracker);
                                    if (null != adData2) {
                                        return adData2;
                                    }
                                }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsFullVideoAdapter$KsFullVideoAd")){
                                    return NetworkAdBuilder.buildKsFullVideoAd(context,o,tracker);
                                }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduFullVideoAdapter$BaiduFullVideoAd")){
                                    return NetworkAdBuilder.buildBaiduInterstitialAd(context,o,tracker);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Only Exception is caught here, so an Error propagates to the caller.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdData2 parseRewardAd(Context context, TrackerInfo tracker) {
        // Reward chain: wrapper, then the rewarded listener field, then the TTBaseAd, then a field
        // of the Bridge type inside that base ad, whose value's class name selects the network. If
        // there is no Bridge field, a custom base-adapter field is tried instead.
        if (null == tracker ){
            return null;
        }
        try{
            Object  o = tracker.getAdContentInfo().getNetworkAd();
            Field field;
            if (null == o )
            { return null; }
            String className = o.getClass().getName();
            field = ReflectAdFactory.findListenerField(className,
                    "com.bytedance.msdk.adapter.listener.ITTAdapterRewardedAdListener");
            if (null == field) { return null; }
            field.setAccessible(true);
            Object bannedAd = field.get(o);
            if (null == bannedAd){ return null; }
            o = NetworkAdBuilder.findObjectOfType(bannedAd,"com.bytedance.msdk.base.TTBaseAd");
            if (null == o) {
                return null;
            }
            // This helper takes the object itself, whereas findFieldByType and findListenerField
            // take a class name.
            field = ReflectAdFactory.findObjectField(o, "com.bykv.vk.openvk.api.proto.Bridge");
            if (null == field){
                //如果是 ylh;
                field = ReflectAdFactory.findObjectField(o, "com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter");
                // Neither field is present, so the result is null.
                if (null == field)
                    return null;
                else {
                    field.setAccessible(true);
                    Object o1 = field.get(o);
                    // Only YlhRewardAdapter is accepted, and it goes to the GDT reward builder;
                    // any other adapter returns null. A null field value throws
                    // NullPointerException on getClass, which the catch turns into null.
                    if ("com.bytedance.ad.sdk.mediation.adapter.YlhRewardAdapter".equals(o1.getClass().getName())) {
                        return ReflectAdFactory.buildGdtRewardAd(context, o1, tracker);
                    }
                    return null;
                }
            }
            field.setAccessible(true);
           // A null adapter value throws NullPointerException on the next line, which the catch
           // below turns into null.
           Object adapter = field.get(o);
            String adapterClzName = adapter.getClass().getName();
            if (!TextUtils.isEmpty(adapterClzName)) {
                // Ks and GDT rewards pass the adapter itself to their builder, while Baidu, Pangle
                // and Sigmob first read an inner field of the adapter.
                if ("com.bytedance.msdk.adapter.ks.KsRewardLoader$KsRewardVideo".equals(adapterClzName)) {
                    return NetworkAdBuilder.buildKsRewardAd(context,adapter,tracker);
                }else
                    if ("com.bytedance.msdk.adapter.baidu.BaiduRewardLoader$BaiduRewardVideoAd".equals(adapterClzName)){
                        field = ReflectAdFactory.findFieldByType(adapter.getClass().getName(),
                                "com.baidu.mobads.sdk.api.RewardVideoAd");
                       if (null != field){
                           field.setAccessible(true);
                           // The Baidu value is passed on without a null check, unlike the Pangle
                           // branch; if the field is missing, control falls to the final null.
                           Object videoAd = field.get(adapter);
                           return NetworkAdBuilder.buildBaiduRewardAd(context,videoAd,tracker);
                       }
                    }else if ("com.bytedance.msdk.adapter.gdt.GdtRewardLoader$GdtRewardVideo".equals(adapterClzName)) {
                    return ReflectAdFactory.buildGdtRewardAd(context,adapter,tracker);
                }else  if ("com.bytedance.msdk.adapter.pangle.PangleRewardLoader$PangleRewardVideo".equals(adapterClzName)) {
                    field= ReflectAdFactory.findFieldByType(adapter.getClass().getName(),
                            "com.bytedance.sdk.openadsdk.TTRewardVideoAd");
                    if (null !=field){
                        field.setAccessible(true);
                        bannedAd = field.get(adapter);
                        if ( null != bannedAd){
                            // Pangle rewards reuse the same buildPangleAd used for banners and
                            // splash ads, then have Toutiao's network id set.
                            AdData2 adData2 = NetworkAdBuilder.buildPangleAd(context,bannedAd,tracker);
                            if (adData2 != null) {
                                adData2.networkId = Network.TOUTIAO.getNetworkId();
                                return adData2;
                            }
                        }
                    }
                }else {
                    // Sigmob is matched inside the final else; any other adapter class returns
                    // null here.
                    if ("com.bytedance.msdk.adapter.sigmob.SigmobRewardLoader$SigmobRewardVideo".equals(adapterClzName)) {
                        field = ReflectAdFactory.findFieldByType(adapter.getClass().getName(),
                                "com.sigmob.windad.rewardVideo.WindRewardVideoAd");
                        if (null != field){
                            field.setAccessible(true);
                            Object videoAd = field.get(adapter);
                            return NetworkAdBuilder.buildSigmobRewardAd(context,videoAd,tracker);
                        }
                    }
                    return null;
                }
            }
        }catch (Exception e){
            // Only Exception is caught, as in the banner and interstitial paths.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析开屏广告
     */
    @Override
    public AdData2 parseSplashAd(Context context, TrackerInfo tracker) {
        // The splash chain has the same structure as the banner chain, using the splash listener
        // interface. Pangle ads read a TTSplashAd field, GDT ads read a SplashAD field and go
        // through ReflectAdFactory, and Ks ads pass the base ad itself with no network id set
        // here.
        if (null == tracker ){
            return null;
        }
        try{
            Object  o = tracker.getAdContentInfo().getNetworkAd();
            Field field;
            if (null == o ){ return null; }
            field = ReflectAdFactory.findListenerField(o.getClass().getName(),
                    "com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener");
            if (null == field) { return null; }
            field.setAccessible(true);
            Object bannedAd = field.get(o);
            if (null == bannedAd){ return null; }
            o = NetworkAdBuilder.findObjectOfType(bannedAd,"com.bytedance.msdk.base.TTBaseAd");
            if (null == o){ return null; }
            // Exact class-name match; unmatched splash adapters return null.
            if (o.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleSplashAdapter$PangleSplashAd")){
                field= ReflectAdFactory.findFieldByType(o.getClass().getName(),
                        "com.bytedance.sdk.openadsdk.TTSplashAd");
                if (null !=field){
                    field.setAccessible(true);
                    bannedAd = field.get(o);
                    if ( null != bannedAd){
                        AdData2 adData2 = NetworkAdBuilder.buildPangleAd(context,bannedAd,tracker);
                        if (adData2 != null) {
                            adData2.networkId = Network.TOUTIAO.getNetworkId();
                            return adData2;
                        }
                    }
                }
            }else if(o.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtSplashAdapter$GDTSplashAd")){
                field= ReflectAdFactory.findFieldByType(o.getClass().getName(),
                        "com.qq.e.ads.splash.SplashAD");
                if (null !=field){
                    field.setAccessible(true);
                    bannedAd = field.get(o);
                    if (null != bannedAd){
                        AdData2 adData2  = ReflectAdFactory.buildGdtSplashAd(context,bannedAd,tracker);
                        if (adData2 != null) {
                            // The id is set only after a non-null build, so a failed GDT build
                            // still ends in null.
                            adData2.networkId = Network.GDT.getNetworkId();
                            return adData2;
                        }
                    }
                }
            }else if (o.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsSplashAdapter$KsSplashAd")){
                // The Ks builder's result is returned as is, even when null.
                return NetworkAdBuilder.buildKsSplashAd(context,o,tracker);
            }
       }catch (Exception e){
          // Only Exception is caught; an Error propagates.
          e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the tracker or the wrapped ad is null, when the wrapped ad is not a List,
     * or when anything is thrown. Otherwise it returns a list, which is empty when no element
     * matches.
     */
    @Override
    public List<AdData2> parseNativeAdList(Context context, TrackerInfo tracker) {
        try {
            // The list is created before the checks, but the early failure paths return null, not
            // this empty list.
            List<AdData2> adData2List = new ArrayList<>();
            if (null != tracker){
                Object networkAd = tracker.getAdContentInfo().getNetworkAd();
                if (null != networkAd){
                    Class clz = networkAd.getClass();
                    // getClass() is the concrete class, so any List implementation passes and
                    // anything that is not a List returns null.
                    if (!List.class.isAssignableFrom(clz)){
                        return null;
                    }
                    List list = (List) networkAd;

                    LogUtil.d("MBAdInfo","the list size :" +list.size());
                    int size = list.size();
                    // The size is read once. If the list shrinks during the loop, get throws, and
                    // the whole call returns null instead of a partial list.
                    for (int i = 0;i<size;i++){
                        Object o = list.get(i);
                        // Elements that hold no TTBaseAd are skipped silently.
                        Object baseAd = NetworkAdBuilder.findObjectOfType(o,"com.bytedance.msdk.base.TTBaseAd");
                        if (null != baseAd) {
                            AdData2 adData = null;
                            // The same class-name table as parseNativeAd. Keep the two in step
                            // when an adapter is added.
                            if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleNativeLoader$PangleNativeAd")) {
                                adData = NetworkAdBuilder.buildPangleNativeAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.pangle.PangleNativeExpressLoader$PangleNativeExpressAd")) {
                                adData = NetworkAdBuilder.buildPangleNativeExpressAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeLoader$GdtNativeAd")) {
                                adData = ReflectAdFactory.buildGdtNativeAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeExpressLoader$TTExpressAd")
                                    || baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.gdt.GdtNativeExpressLoader2$TTExpressAd")) {
                                adData = ReflectAdFactory.buildGdtExpressAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsNativeAdapter$TTKsNativeAd")) {
                                adData = NetworkAdBuilder.buildKsNativeAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.ks.KsNativeAdapter$TTKsExpressAd")) {
                                adData = NetworkAdBuilder.buildKsExpressAd(context, baseAd, tracker);
                            } else if (baseAd.getClass().getName().equals("com.bytedance.msdk.adapter.baidu.BaiduNativeAdapter$BaiduNativeAd")) {
                                adData = NetworkAdBuilder.buildBaiduNativeAd(context, baseAd, tracker);
                            } else {
                                // An unmatched class is skipped without adding anything.
                                continue;
                            }

                            // Builder results are added without a null check. For example, three
                            // matched elements where the GDT builder returns null give a list of
                            // size 3 with a null entry, so callers must expect nulls.
                            adData2List.add(adData);
                        }
                    }
                    return adData2List;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } catch (Error error){
            // Errors are swallowed too, as in parseNativeAd, so a LinkageError gives null.
            error.printStackTrace();
        }
        return null;
    }

    public NetworkAdResolver(Context context) {
        // The context goes to the base class; each parse method still receives its own context
        // argument and uses that one.
        super(context);
    }
}
