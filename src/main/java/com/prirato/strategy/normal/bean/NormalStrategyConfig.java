/*
 * A read-only configuration bean parsed through BeanJson; the nested MissionTaskInfo carries the
 * StrategyAsset list found under mission_task_info.strategy_asset_list.
 */
package com.prirato.strategy.normal.bean;

import com.prirato.strategy.base.bean.StrategyAsset;

import java.util.List;

/**
 * Normal 策略配置
 */
public class NormalStrategyConfig {
    private String version;
    private int abId;
    private String abGroup;
    /**
     * Null when the JSON has no mission_task_info key, so callers must check it before reading the
     * asset list.
     */
    private MissionTaskInfo missionTaskInfo;

    public String getVersion() {
        return version;
    }

    public int getAbId() {
        return abId;
    }

    public String getAbGroup() {
        return abGroup;
    }

    public MissionTaskInfo getMissionTaskInfo() {
        return missionTaskInfo;
    }

    public static NormalStrategyConfig fromJson(String json) {
        return BeanJson.fromJson(json, NormalStrategyConfig.class);
    }

    /**
     * 任务配置，带各资产的兑换比例
     */
    public static class MissionTaskInfo {
        private List<StrategyAsset> strategyAssetList;

        public List<StrategyAsset> getStrategyAssetList() {
            return strategyAssetList;
        }
    }
}
