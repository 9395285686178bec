/*
 * Builds a fresh header map on each call, so a caller may change it without affecting other
 * requests.
 */
package com.prirato.base.roxhttp;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * JSON POST 请求头
     */
    public static Map<String, String> generatePriraToPostHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json");
        return headers;
    }
}
