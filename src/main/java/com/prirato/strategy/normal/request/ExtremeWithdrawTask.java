/*
 * Runs an extreme withdrawal through StrategyCoreImpl.extremeWithdraw with the owner's suffixed
 * base URL and the shared base parameters, then translates its Boolean result for the caller. A
 * true result reports success and, when AssetSync.shouldSync(owner) agrees, resets the owner's
 * sync state. No asset list is stored here.
 */
package com.prirato.strategy.normal.request;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.normal.StringFog;

import java.util.HashMap;

public class ExtremeWithdrawTask implements Runnable {

    public final AssetSync owner;
    public final int type;
    public final String withdrawId;
    public final CommonCallback callback;

    public ExtremeWithdrawTask(AssetSync owner, int type, String withdrawId, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.withdrawId = withdrawId;
        this.callback = callback;
    }

    @Override
    public void run() {

        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + EventTracker.appendValueSuffix(owner.baseUrl));

        StrategyCoreImpl.extremeWithdraw(EventTracker.appendValueSuffix(owner.baseUrl), type, withdrawId, params, new CommonCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result must be a non-null Boolean, because null fails unboxing and any other
                // type fails the cast. A false result becomes code 5901.
                if ((Boolean) o) {
                    callback.onSuccess(true);
                    if (AssetSync.shouldSync(owner)) {
                        AssetSync.resetSyncState(owner);
                    }
                } else {
                    callback.onFailed(5901, StringFog.decrypt(""));
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Errors from the core call are forwarded with their code and message unchanged.
                callback.onFailed(errorCode, message);
            }
        });
    }

}
