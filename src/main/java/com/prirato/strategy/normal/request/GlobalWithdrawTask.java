/*
 * Builds a task that passes a GlobalWithdrawInfo and its other arguments unchanged to the
 * AssetStockPostTask constructor and adds no behavior of its own.
 */
package com.prirato.strategy.normal.request;

import com.prirato.base.CommonCallback;
import com.prirato.strategy.normal.bean.GlobalWithdrawInfo;

/**
 * 通用提现接口：与 generalWithdraw 同一请求，收款信息作为用户信息发送
 */
public class GlobalWithdrawTask extends AssetStockPostTask {

    public GlobalWithdrawTask(AssetSync owner, int strategyId, String assetName, GlobalWithdrawInfo withdrawInfo, CommonCallback callback) {
        super(owner, strategyId, assetName, withdrawInfo, callback);
    }
}
