/*
 * Generic callback pair: onSuccess carries a typed value, and onFailed carries an integer code
 * with a message.
 */
package com.prirato.base;

/**
 * 通用结果回调
 */
public interface CommonCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
