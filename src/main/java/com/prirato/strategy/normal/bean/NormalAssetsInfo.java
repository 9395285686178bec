/*
 * A read-only bean parsed through BeanJson from snake_case keys such as ab_id, asset_stock_list
 * and withdraw_records. A list absent from the JSON stays null rather than empty, and fromJson
 * returns null for JSON it cannot parse.
 */
package com.prirato.strategy.normal.bean;

import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import java.util.List;

/**
 * 资产详情：资产列表与提现记录
 */
public class NormalAssetsInfo {
    private int abId;
    private String abGroup;
    private List<NormalAssetStock> assetStockList;
    private List<StrategyWithdrawRecord> withdrawRecords;

    public int getAbId() {
        return abId;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public List<NormalAssetStock> getAssetStockList() {
        return assetStockList;
    }

    public List<StrategyWithdrawRecord> getWithdrawRecords() {
        return withdrawRecords;
    }

    public static NormalAssetsInfo fromJson(String json) {
        return BeanJson.fromJson(json, NormalAssetsInfo.class);
    }
}
