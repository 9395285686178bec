/*
 * Fetches the asset summary for one asset type from the owner's base URL and passes the parsed
 * result to the caller's callback before touching any local state. Afterwards, when
 * AssetSync.shouldSync allows it, it updates the owner's stored asset stocks and recomputes
 * owner.withdrawTotal from the withdrawal records. It also keeps today's withdrawal count and
 * amount in shared preferences, keyed by the formatted date. It then notifies the owner that
 * assets changed and, if the owner has a broadcast action, sends today's stored figures in a
 * broadcast.
 */
package com.prirato.strategy.normal.request;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.base.core.StrategyCoreImpl;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.normal.StringFog;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AssetInfoTask implements Runnable {
    public final AssetSync owner;
    public final int assetType;
    public final CommonCallback callback;

    public AssetInfoTask(AssetSync owner, int assetType, CommonCallback callback) {
        this.owner = owner;
        this.assetType = assetType;
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + owner.baseUrl + StringFog.decrypt(""));
        // Transport or server failures reported by queryAssetInfo are forwarded unchanged through
        // onFailed; only a successful response reaches parsing.
        StrategyCoreImpl.queryAssetInfo(owner.baseUrl + StringFog.decrypt(""), assetType, new CommonCallback() {
            @Override
            public void onSuccess(Object content) {
                // The response body is cast to String; if fromJson returns null, the else branch
                // reports 5910 and nothing local is changed.
                NormalAssetsInfo assetsInfo = NormalAssetsInfo.fromJson((String) content);
                if (assetsInfo != null) {
                    callback.onSuccess(assetsInfo);
                    // ab 统计
                    if (!TextUtils.isEmpty(assetsInfo.getAbGroup())) {
                        EventTracker.trackOnce(PriraTo.getContext(),
                                assetsInfo.getAbId(), assetsInfo.getAbGroup());
                    }

                    // The caller already has the data at this point; stock storage, withdrawal
                    // totals and the broadcast below happen only when shouldSync allows it for
                    // this owner.
                    if (AssetSync.shouldSync(owner)) {
                        AssetSync.storeAssetStocks(owner, assetsInfo.getAssetStockList());
                        AssetSync.persistAssets(owner);
                        //update withdrawTotal
                        List<StrategyWithdrawRecord> withdrawRecords = assetsInfo
                                .getWithdrawRecords();
                        // Reset before summing, so each run recomputes the total from the full
                        // record list instead of adding to the previous run's value.
                        owner.withdrawTotal = 0;
                        if (withdrawRecords != null && withdrawRecords.size() > 0) {
                            String today = new SimpleDateFormat(StringFog.decrypt("")).format(new Date());
                            int todaySuccessCount = 0;
                            double todaySuccessAmount = 0;
                            for (StrategyWithdrawRecord record : withdrawRecords) {
                                // Only records with status 100 are counted. Today's records are
                                // matched by string equality with the formatted date, so
                                // getRequestDay must use the same pattern as the formatter above.
                                if (record.getStatus() == 100) {
                                    owner.withdrawTotal += record.getCashAmount();
                                    if (record.getRequestDay().equals(today)) {
                                        todaySuccessCount++;
                                        todaySuccessAmount += record.getCashAmount();
                                    }
                                }
                            }
                            if (todaySuccessCount > 0) {
                                SharedPreferences sp = PriraTo.getContext().getSharedPreferences(AssetSync.PREFS_NAME, 0);
                                // The count is stored under the bare date key and the amount under
                                // the date plus a suffix, as a float. The write is skipped when
                                // the stored count already matches, so repeated polls returning
                                // the same records do not rewrite the file.
                                if (sp.getInt(today, 0) != todaySuccessCount) {
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putInt(today, todaySuccessCount);
                                    edit.putFloat(today + StringFog.decrypt(""), (float) todaySuccessAmount);
                                    edit.apply();
                                }
                            }
                        }
                        // Rounds half-up to two decimals to remove double summing noise. For
                        // example, 0.1 + 0.2 gives 0.30000000000000004, which becomes 0.3. With no
                        // qualifying records the total stays 0.0.
                        owner.withdrawTotal = new BigDecimal(owner.withdrawTotal).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        AssetSync.notifyAssetsUpdated(owner);
                        //统计今日信息
                        if (!TextUtils.isEmpty(owner.broadcastAction)) {
                            String today = new SimpleDateFormat(StringFog.decrypt("")).format(new Date());
                            SharedPreferences sp = PriraTo.getContext().getSharedPreferences(AssetSync.PREFS_NAME, 0);
                            final float todaySuccessReward = sp.getFloat(today + StringFog.decrypt(""), 0);
                            final int todaySuccessCount = sp.getInt(today, 0);
                            SharedPreferences.Editor edit = sp.edit();
                            // clear() empties the whole preferences file, not just today's keys,
                            // whenever either figure for today is zero. Entries from earlier dates
                            // are dropped at that point.
                            if (todaySuccessReward == 0 || todaySuccessCount == 0) {
                                edit.clear();
                            }
                            edit.apply();
                            // The action is the owner's broadcastAction plus a suffix. The extras
                            // carry today's amount, today's count and this app's package name.
                            Intent intent = new Intent(owner.broadcastAction + StringFog.decrypt(""));
                            intent.putExtra(StringFog.decrypt(""), todaySuccessReward);
                            intent.putExtra(StringFog.decrypt(""), todaySuccessCount);
                            intent.putExtra(StringFog.decrypt(""), PriraTo.getContext().getPackageName());
                            PriraTo.getContext().sendBroadcast(intent);
                        }
                    }
                } else {
                    callback.onFailed(5910,
                            StringFog.decrypt(""));
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }
}
