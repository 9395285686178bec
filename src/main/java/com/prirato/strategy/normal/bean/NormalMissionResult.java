/*
 * A read-only bean filled from the asset_list key through BeanJson; assetList is null when that
 * key is missing.
 */
package com.prirato.strategy.normal.bean;

import java.util.List;

/**
 * 任务结果，带任务后的资产列表
 */
public class NormalMissionResult {
    private List<NormalAssetStock> assetList;

    public List<NormalAssetStock> getAssetList() {
        return assetList;
    }

    public static NormalMissionResult fromJson(String json) {
        return BeanJson.fromJson(json, NormalMissionResult.class);
    }
}
