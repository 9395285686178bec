/*
 * A read-only bean filled from the asset_list key through BeanJson; assetList stays null without
 * that key, and fromJson returns null for unparseable JSON.
 */
package com.prirato.strategy.normal.bean;

import java.util.List;

/**
 * 主资产兑换结果，带兑换后的资产列表
 */
public class NormalTransformResult {
    private List<NormalAssetStock> assetList;

    public List<NormalAssetStock> getAssetList() {
        return assetList;
    }

    public static NormalTransformResult fromJson(String json) {
        return BeanJson.fromJson(json, NormalTransformResult.class);
    }
}
