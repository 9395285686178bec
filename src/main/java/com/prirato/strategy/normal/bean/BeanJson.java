/*
 * Converts between JSON text and bean classes with one shared Gson instance that maps fields to
 * snake_case names.
 */
package com.prirato.strategy.normal.bean;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * 服务端 JSON 与 bean 的转换，字段名为下划线形式（asset_name）
 */
public final class BeanJson {
    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as assetStockList to the key asset_stock_list,
     * both when reading and when writing.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private BeanJson() {
    }

    /**
     * @return 解析结果，JSON 无效或为空时返回 null
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            // JsonSyntaxException and other runtime errors from Gson end here, so callers get null
            // and never an exception.
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
