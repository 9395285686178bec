/*
 * It declares no fields, so parsing through BeanJson ignores every key and yields an empty object,
 * or null for JSON that fails to parse.
 */
package com.prirato.strategy.normal.bean;

/**
 * 任务解锁进度
 */
public class NormalMissionsProgress {

    public static NormalMissionsProgress fromJson(String json) {
        return BeanJson.fromJson(json, NormalMissionsProgress.class);
    }
}
