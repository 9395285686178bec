/*
 * A read-only bean; when parsed through BeanJson its fields come from the snake_case keys
 * asset_name and exchange_rate.
 */
package com.prirato.strategy.base.bean;

/**
 * 策略中的资产及其兑换比例
 */
public class StrategyAsset {
    private String assetName;
    private double exchangeRate;

    public String getAssetName() {
        return assetName;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }
}
