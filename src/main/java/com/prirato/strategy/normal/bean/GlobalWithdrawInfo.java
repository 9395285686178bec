package com.prirato.strategy.normal.bean;

import java.util.HashMap;

/**
 * 通用提现所需的收款信息，键与 generalWithdraw 的用户信息相同
 */
public class GlobalWithdrawInfo extends HashMap<String, Object> {
}
