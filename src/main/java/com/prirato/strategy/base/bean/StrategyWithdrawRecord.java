/*
 * A read-only bean; when parsed through BeanJson its fields come from snake_case keys such as
 * cash_amount and request_day, and a missing key leaves 0 or null.
 */
package com.prirato.strategy.base.bean;

/**
 * 提现记录，status 为 100 表示提现成功
 */
public class StrategyWithdrawRecord {
    private int status;
    private double cashAmount;
    private String requestDay;

    public int getStatus() {
        return status;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public String getRequestDay() {
        return requestDay;
    }
}
