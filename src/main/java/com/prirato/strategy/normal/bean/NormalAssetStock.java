/*
 * A read-only bean for one asset; AssetSync matches stocks by assetName, and fromJson parses a
 * single object through BeanJson, giving null on bad input.
 */
package com.prirato.strategy.normal.bean;

/**
 * 用户持有的一种资产
 */
public class NormalAssetStock {
    private String assetName;
    private double amount;

    public String getAssetName() {
        return assetName;
    }

    public double getAmount() {
        return amount;
    }

    public static NormalAssetStock fromJson(String json) {
        return BeanJson.fromJson(json, NormalAssetStock.class);
    }
}
