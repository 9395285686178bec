/*
 * Holds shared state for the normal strategies in a lazily created singleton: the registered
 * strategies, the server address, the exchange rates and a local cache of asset stocks. The
 * constructor loads the rates and the cache from SharedPreferences. The static helpers then update
 * the cache by asset name, write it back as JSON and send a broadcast limited to this app. Access
 * to the cache list is locked on the list itself, and readers get copies.
 */
package com.prirato.strategy.normal.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirato.base.PriraTo;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.normal.ROXNormalStrategy;
import com.prirato.strategy.normal.bean.BeanJson;
import com.prirato.strategy.normal.bean.NormalAssetStock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Normal 策略共用的状态：策略实例、服务端地址、资产兑换比例、本地资产缓存和提现总额
 */
public class AssetSync {
    public static final String TAG = "AssetSync";
    public static final String EXCHANGE_RATE_SP_NAME = "rox_normal_exchange_rate";
    public static final String PREFS_NAME = "rox_normal_withdraw";
    private static final String ASSETS_SP_NAME = "rox_normal_assets";
    private static final String KEY_ASSETS = "assets";

    private static volatile AssetSync instance;

    public final Map<Integer, ROXNormalStrategy> strategies = new ConcurrentHashMap<>();
    public String appId;
    public volatile String baseUrl;
    public volatile String broadcastAction;
    /**
     * Null when PriraTo had no context at construction; otherwise a concurrent map filled from the
     * entries of EXCHANGE_RATE_SP_NAME.
     */
    public Map<String, Double> exchangeRates;
    public volatile double withdrawTotal;
    /**
     * Once constructed, it is read and changed only under a lock on itself, and getAssetStocks
     * hands out copies, so callers never hold the live list.
     */
    private final List<NormalAssetStock> assetStocks = new ArrayList<>();

    private AssetSync() {
        // Reads PriraTo on first use, so PriraTo.init must run before getInstance; otherwise appId
        // is null and nothing is loaded.
        appId = PriraTo.getAppId();
        Context context = PriraTo.getContext();
        if (context != null) {
            exchangeRates = new ConcurrentHashMap<>();
            for (Map.Entry<String, ?> rate : context.getSharedPreferences(EXCHANGE_RATE_SP_NAME, 0).getAll().entrySet()) {
                // Each stored value is turned into text and parsed as a Double, so a float 1.5 and
                // a string "1.5" both load as 1.5; text that is not a number makes the constructor
                // throw NumberFormatException.
                exchangeRates.put(rate.getKey(), Double.valueOf(String.valueOf(rate.getValue())));
            }
            // The cache is stored as a JSON array of stocks; a missing or unreadable entry gives
            // null from BeanJson, and the cache then starts empty.
            List<NormalAssetStock> saved = BeanJson.fromJson(context.getSharedPreferences(ASSETS_SP_NAME, 0)
                    .getString(KEY_ASSETS, null), new TypeToken<List<NormalAssetStock>>() {}.getType());
            if (saved != null) {
                assetStocks.addAll(saved);
            }
        }
    }

    public static AssetSync getInstance() {
        // Double-checked locking: the volatile field lets the first check skip the lock once the
        // instance exists, and the second check inside the lock stops two threads from both
        // constructing it.
        if (instance == null) {
            synchronized (AssetSync.class) {
                if (instance == null) {
                    instance = new AssetSync();
                }
            }
        }
        return instance;
    }

    /**
     * 设置策略服务端地址
     */
    public void setServerUrl(String url) {
        baseUrl = url;
        // Also sets the address StrategyCoreImpl uses for config requests, so the two addresses
        // stay the same.
        StrategyCoreImpl.setServerUrl(url);
    }

    /**
     * @return 本地缓存的资产列表
     */
    public List<NormalAssetStock> getAssetStocks() {
        synchronized (assetStocks) {
            // The copy is taken under the lock, so callers can iterate over it or change it
            // without touching the cache or racing with updates.
            return new ArrayList<>(assetStocks);
        }
    }

    /**
     * 本地资产缓存需要 context（持久化、广播）
     */
    static boolean shouldSync(AssetSync sync) {
        return PriraTo.getContext() != null;
    }

    /**
     * Empties only the in-memory cache; the stored copy stays until persistAssets runs again.
     */
    static void resetSyncState(AssetSync sync) {
        synchronized (sync.assetStocks) {
            sync.assetStocks.clear();
        }
    }

    /**
     * 按资产名更新缓存，新资产追加在后
     */
    static void storeAssetStocks(AssetSync sync, List<NormalAssetStock> stocks) {
        if (stocks == null) {
            return;
        }
        synchronized (sync.assetStocks) {
            for (NormalAssetStock stock : stocks) {
                if (stock == null) {
                    continue;
                }
                // Linear search by assetName with TextUtils.equals, which also matches two null
                // names; null entries in the input are skipped. With a cache of [gold, coin] and
                // an input of [coin', gem], coin is replaced in place and gem is appended, giving
                // [gold, coin', gem].
                int index = -1;
                for (int i = 0; i < sync.assetStocks.size(); i++) {
                    if (TextUtils.equals(sync.assetStocks.get(i).getAssetName(), stock.getAssetName())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    sync.assetStocks.set(index, stock);
                } else {
                    sync.assetStocks.add(stock);
                }
            }
        }
    }

    static void persistAssets(AssetSync sync) {
        SharedPreferences sp = PriraTo.getContext().getSharedPreferences(ASSETS_SP_NAME, 0);
        // Needs PriraTo's context, which shouldSync checks for. It encodes a copy taken under the
        // lock, so the JSON encoding happens without holding the lock, and apply writes to disk in
        // the background.
        sp.edit().putString(KEY_ASSETS, BeanJson.toJson(sync.getAssetStocks())).apply();
    }

    /**
     * 资产更新后发广播 broadcastAction（宿主设置时）
     */
    static void notifyAssetsUpdated(AssetSync sync) {
        if (TextUtils.isEmpty(sync.broadcastAction)) {
            return;
        }
        Context context = PriraTo.getContext();
        Intent intent = new Intent(sync.broadcastAction);
        // Limiting the intent to this app's own package keeps the broadcast away from receivers in
        // other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
