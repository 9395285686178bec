/*
 * Process-wide singleton that collects debug data for DebugActivity. It holds registered app ids
 * and ad unit configs grouped by AdType, filled through setAppId and setAdUnit. getMediationInfo
 * builds a network's row by loading that network's helper class by reflection, reading two version
 * strings from it, and adding the debug and test flags from WelsaLinAds. setAdUnit is
 * synchronized, while setAppId and the getters are not. The getters return the live internal
 * collections.
 */
package com.welsalin.ads.core.internal.debug;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.AdType;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;
import com.welsalin.ads.core.internal.debug.model.MediationInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DebugHelper {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DebugHelper instance;

    public static DebugHelper getInstance() {
        if (instance == null) {
            synchronized (DebugHelper.class) {
                if (instance == null) {
                    instance = new DebugHelper();
                }
            }
        }
        return instance;
    }

    private Set<String> appIds;
    private Map<AdType, Set<AdUnitConfig>> adUnits;

    private DebugHelper() {
        appIds = new HashSet<>();
        adUnits = new HashMap<>();
    }

    /**
     * Null and empty ids are ignored. Repeated ids collapse in the HashSet.
     */
    public void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appIds.add(appId);
        }
    }

    public Set<String> getAppIdSet() {
        return appIds;
    }

    /**
     * Keeps at most one config per id within each ad type. If a unit with id "a" holds config X, a
     * call with Y (same id) and isOverwrite false keeps X; with true, X is replaced by Y. A config
     * whose id is null never matches an existing entry, so it is always added.
     */
    public synchronized void setAdUnit(AdType adType, AdUnitConfig config, boolean isOverwrite) {
        if (config == null) {
            return;
        }
        // 相同 adType + id 只保留一个
        Set<AdUnitConfig> adUnitConfigs = adUnits.get(adType);
        if (adUnitConfigs == null) {
            adUnitConfigs = new HashSet<>();
        }
        // 是否已经存在
        AdUnitConfig existAdUnitConfig = null;
        for (AdUnitConfig exist : adUnitConfigs) {
            String existId = exist.getId();
            if (existId != null && existId.equals(config.getId())) {
                existAdUnitConfig = exist;
                break;
            }
        }
        // The old entry is removed first so it does not stay in the set alongside the replacement.
        if (existAdUnitConfig != null) {
            if (isOverwrite) {
                adUnitConfigs.remove(existAdUnitConfig);
                adUnitConfigs.add(config);
            }
        } else {
            adUnitConfigs.add(config);
        }
        // The put is needed when the set was newly created above. For an existing set it just
        // stores the same object again.
        adUnits.put(adType, adUnitConfigs);
    }

    public Map<AdType, Set<AdUnitConfig>> getAdUnitMap() {
        return adUnits;
    }

    /**
     * Returns null when the helper class cannot be loaded. Otherwise it returns a MediationInfo
     * whose version fields fall back to empty strings.
     */
    public static MediationInfo getMediationInfo(Network network) {
        final String helperClassName = getInstance().getNetworkHelperClassName(network);

        // 通过反射查找对应网络的 Helper 类
        Class<?> clazz = null;
        // Catching Error as well as Exception means a linkage failure while loading the class also
        // yields null instead of crashing the debug screen.
        try {
            clazz = Class.forName(helperClassName);
        } catch (Exception | Error e) {
        }
        if (clazz == null) { // 找不到对应的 Helper 类
            return null;
        }

        // 1. 获取 SDK Version
        String sdkVersion = "";
        try {
            Method sdkVersionMethod = clazz.getDeclaredMethod(StringDecoder.decode(""));
            sdkVersionMethod.setAccessible(true);
            sdkVersion = (String) sdkVersionMethod.invoke(clazz);
        } catch (Exception | Error e) {
        }

        // 2. 获取 Adapter Version
        String adapterVersion = "";
        try {
            Method adapterVersionMethod = clazz.getDeclaredMethod(StringDecoder.decode(""));
            adapterVersionMethod.setAccessible(true);
            adapterVersion = (String) adapterVersionMethod.invoke(clazz);
        } catch (Exception | Error e) {
        }

        boolean isDebugMode = WelsaLinAds.getDefault().isNetworkDebugMode(network);
        boolean isTestMode = WelsaLinAds.getDefault().isNetworkTestMode(network);

        return new MediationInfo(network.getNetworkName(), sdkVersion, adapterVersion, isDebugMode, isTestMode);
    }

    public String getNetworkHelperClassName(Network network) {
        String classNameSuffix = getNetworkHelperSuffix(network);
        // A network with no case in the switch gets an empty suffix, so the name is the bare
        // prefix.
        return StringDecoder.decode("") + classNameSuffix;
    }

    private String getNetworkHelperSuffix(Network network) {
        switch (network) {
            case ADCOLONY:
                return StringDecoder.decode("");
            case ADMOB:
                return StringDecoder.decode("");
            case APPLOVIN:
                return StringDecoder.decode("");
            case CHARTBOOST:
                return StringDecoder.decode("");
            case FACEBOOK:
                return StringDecoder.decode("");
            case IRON_SOURCE:
                return StringDecoder.decode("");
            case MOPUB:
                return StringDecoder.decode("");
            case UNITY:
                return StringDecoder.decode("");
            case FYBER:
                return StringDecoder.decode("");
            case INMOBI:
                return StringDecoder.decode("");
            case VUNGLE:
                return StringDecoder.decode("");
            case DFP:
                return StringDecoder.decode("");
            case DAP:
                return StringDecoder.decode("");
            case BAIDU:
                return StringDecoder.decode("");
            case DISPLAYIO:
                return StringDecoder.decode("");
            case TOUTIAO:
                return StringDecoder.decode("");
            case GDT:
                return StringDecoder.decode("");
            case AMAZON:
                return StringDecoder.decode("");
            case FLURRY:
                return StringDecoder.decode("");
            case TAPJOY:
                return StringDecoder.decode("");
            case _360:
                return StringDecoder.decode("");
            case XIAOMI:
                return StringDecoder.decode("");
            case _4399:
                return StringDecoder.decode("");
            case OPPO:
                return StringDecoder.decode("");
            case VIVO:
                return StringDecoder.decode("");
            case MINTEGRAL:
                return StringDecoder.decode("");
            case NEND:
                return StringDecoder.decode("");
            case ADGENERATION:
                return StringDecoder.decode("");
            case MAIO:
                return StringDecoder.decode("");
            case ALIGAMES:
                return StringDecoder.decode("");
            case CRITEO:
                return StringDecoder.decode("");
            case ZHONGHUI_ADS:
                return StringDecoder.decode("");
            case TMS:
                return StringDecoder.decode("");
            case FIVE:
                return StringDecoder.decode("");
            case KUAISHOU:
                return StringDecoder.decode("");
            case IMOBILE:
                return StringDecoder.decode("");
            case PANGLE:
                return StringDecoder.decode("");
            case SIGMOB:
                return StringDecoder.decode("");
            case PREBID:
                return StringDecoder.decode("");
            case OUPENG:
                return StringDecoder.decode("");
            case APPNEXUS:
                return StringDecoder.decode("");
            case IFLY:
                return StringDecoder.decode("");
            case TUIA:
                return StringDecoder.decode("");
            case YOUDAO:
                return StringDecoder.decode("");
            case APPLOVIN_MAX:
                return StringDecoder.decode("");
            case MOBRAIN:
                return StringDecoder.decode("");
            case ALIBC:
                return StringDecoder.decode("");
            case QTT:
                return StringDecoder.decode("");
            case LINKAI:
                return StringDecoder.decode("");
            case JAD:
                return StringDecoder.decode("");
            case YKY:
                return StringDecoder.decode("");
            case TOPON:
                return StringDecoder.decode("");
            case MEISHU:
                return StringDecoder.decode("");
            case TRADPLUS:
                return StringDecoder.decode("");
            case SAN:
                return StringDecoder.decode("");
            case MINT:
                return StringDecoder.decode("");
            default:
                return "";
        }
    }
}
