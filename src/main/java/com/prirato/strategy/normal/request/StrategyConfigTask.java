/*
 * Fetches the strategy config through StrategyCoreImpl, parses it into a NormalStrategyConfig and
 * passes it to the caller. After a successful parse it stores the config version per strategy, and
 * when AssetSync allows syncing it replaces the exchange-rate map in memory and in preferences. A
 * non-empty AB group is then passed to EventTracker.trackOnce. Failures from the core call are
 * passed on unchanged.
 */
package com.prirato.strategy.normal.request;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.strategy.base.bean.StrategyAsset;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.base.utils.SPUtil;
import com.prirato.strategy.normal.StringFog;
import com.prirato.strategy.normal.bean.NormalStrategyConfig;

import java.util.List;

public class StrategyConfigTask implements Runnable {
    public final AssetSync manager;
    public final int strategyId;
    public final CommonCallback callback;

    public StrategyConfigTask(AssetSync manager, int strategyId, CommonCallback callback) {
        this.manager = manager;
        this.strategyId = strategyId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The lookup uses manager.appId and this task's strategyId; the anonymous callback below
        // does the parsing.
        StrategyCoreImpl.getStrategyConfig(manager.appId, strategyId, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                // Assumes the result is a String; any other type throws ClassCastException here.
                NormalStrategyConfig strategyConfig = NormalStrategyConfig.fromJson(
                        (String) result);
                // A null parse result is the only case reported as 5911.
                if (null != strategyConfig) {
                    // 缓存配置版本
                    SPUtil.getDefault().putString(PriraTo.getContext(),
                            StringFog.decrypt("") + strategyId,
                            StringFog.decrypt(""), strategyConfig.getVersion());
                    // The caller gets the config before exchange rates are refreshed and before
                    // the AB event is sent.
                    callback.onSuccess(strategyConfig);
                    if (AssetSync.shouldSync(manager)) {
                        List<StrategyAsset> strategyAssetList = strategyConfig.getMissionTaskInfo().getStrategyAssetList();
                        // With a null rate map or an empty asset list, both the in-memory rates
                        // and the stored rates stay as they were.
                        if (manager.exchangeRates != null && strategyAssetList != null && strategyAssetList.size() > 0) {
                            // 刷新内存和本地缓存中的资产兑换比例
                            manager.exchangeRates.clear();
                            // Mode 0 is Context.MODE_PRIVATE; each asset's rate is written under
                            // its name as a String.
                            SharedPreferences.Editor editor = PriraTo.getContext().getSharedPreferences(AssetSync.EXCHANGE_RATE_SP_NAME, 0).edit();
                            for (StrategyAsset asset : strategyAssetList) {
                                manager.exchangeRates.put(asset.getAssetName(), asset.getExchangeRate());
                                editor.putString(asset.getAssetName(), String.valueOf(asset.getExchangeRate()));
                                LogUtil.d(AssetSync.TAG, StringFog.decrypt("") + asset.getAssetName());
                                LogUtil.d(AssetSync.TAG, StringFog.decrypt("") + asset.getExchangeRate());
                            }
                            // apply() writes to disk in the background, so the stored rates can
                            // lag just behind the in-memory map.
                            editor.apply();
                        }
                    }

                    // Sends the AB event only when a group is present; EventTracker then decides
                    // whether it was already sent.
                    if (!TextUtils.isEmpty(strategyConfig.getAbGroup())) {
                        EventTracker.trackOnce(PriraTo.getContext(), strategyConfig.getAbId(), strategyConfig.getAbGroup());
                    }

                } else {
                    callback.onFailed(5911, StringFog.decrypt(""));
                }

            }

            @Override
            public void onFailed(int code, String message) {
                // The core's failure code and message are passed on unchanged.
                callback.onFailed(code, message);
            }
        });
    }
}
