/*
 * It has no fields, so fromJson only checks that the JSON parses, returning an empty object or
 * null.
 */
package com.prirato.strategy.normal.bean;

/**
 * 徒弟任务信息
 */
public class StudentTaskInfo {

    public static StudentTaskInfo fromJson(String json) {
        return BeanJson.fromJson(json, StudentTaskInfo.class);
    }
}
