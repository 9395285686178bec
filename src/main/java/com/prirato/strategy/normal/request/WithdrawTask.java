/*
 * Runs a withdrawal through StrategyCoreImpl.withdraw with the owner's suffixed base URL, the
 * shared base parameters and the account details held by the task. It then translates the Boolean
 * outcome for the caller. On true the caller gets onSuccess(true) and, when
 * AssetSync.shouldSync(owner) agrees, the owner's sync state is reset. No assets are stored here.
 */
package com.prirato.strategy.normal.request;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.normal.StringFog;

import java.util.HashMap;

public class WithdrawTask implements Runnable {

    public final AssetSync owner;
    public final int type;
    public final String withdrawId;
    public final String account;
    public final String accountName;
    public final String remark;
    public final CommonCallback callback;

    public WithdrawTask(AssetSync owner, int type, String withdrawId, String account, String accountName, String remark, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.withdrawId = withdrawId;
        this.account = account;
        this.accountName = accountName;
        this.remark = remark;
        this.callback = callback;
    }

    @Override
    public void run() {

        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + EventTracker.appendValueSuffix(owner.baseUrl));

        StrategyCoreImpl.withdraw(EventTracker.appendValueSuffix(owner.baseUrl), type, withdrawId, account, accountName, remark, params, new CommonCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result must be a non-null Boolean, since null fails unboxing and other types
                // fail the cast. A false result is reported as 5901.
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
                // Errors from the core call pass through with their code and message unchanged.
                callback.onFailed(errorCode, message);
            }
        });

    }

}
