/*
 * Posts a JSON report of a mission with its type and a reward amount, then hands the resulting
 * NormalMissionResult to the callback. The body is built from the common base parameters plus the
 * mission id, type, reward amount and a string cached in SPUtil for the type. It is posted to the
 * owner's baseUrl after EventTracker.appendKeySuffix has transformed it. On a successful result,
 * the callback is notified first, and then the owner's assets may be stored, persisted and
 * announced, in that order. Failures are reported with the same codes the sibling requests use.
 */
package com.prirato.strategy.normal.request;

import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.strategy.base.utils.LogUtil;
import com.prirato.strategy.base.utils.SPUtil;
import com.prirato.strategy.normal.StringFog;
import com.prirato.strategy.normal.bean.NormalMissionResult;

import java.util.HashMap;

import org.json.JSONObject;

public class MissionReportRequest implements Runnable {

    public final String missionId;
    public final int type;
    /**
     * A double, so it is serialized as a JSON number that may include a fraction.
     */
    public final double rewardAmount;
    public final CommonCallback callback;

    /**
     * The owner provides the base URL and also receives the asset updates made after a successful
     * reply.
     */
    public final AssetSync owner;

    public MissionReportRequest(AssetSync assetSync, String missionId, int type, double rewardAmount, CommonCallback callback) {
        this.owner = assetSync;
        this.missionId = missionId;
        this.type = type;
        this.rewardAmount = rewardAmount;
        this.callback = callback;
    }

    @Override
    public void run() {

        String url = EventTracker.appendKeySuffix(this.owner.baseUrl);
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + EventTracker.appendKeySuffix(this.owner.baseUrl));
        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(PriraTo.getContext());

        baseParams.put(StringFog.decrypt(""), this.missionId);
        baseParams.put(StringFog.decrypt(""), this.type);
        baseParams.put(StringFog.decrypt(""), this.rewardAmount);

        // The cached string is keyed by the prefix plus the type; for example, type 5 reads the
        // prefix with "5" appended. Null or "" leaves the field out of the body.
        String string = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + this.type, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(string)) {
            baseParams.put(StringFog.decrypt(""), string);
        }

        // Failures while building or sending the body are reported as 5901.
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt drops entries whose value is null, so a null missionId does not appear in the
            // JSON body.
            for (String key : baseParams.keySet()) {
                jsonObject.putOpt(key, baseParams.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {

                public void onFail(int i) {
                    // Any transport failure becomes 5900, with the helper's code as text; for
                    // example, 408 leads to onFailed(5900, "408").
                    callback.onFailed(5900, String.valueOf(i));
                }

                public void onSuccess(String str) {
                    try {
                        if (!TextUtils.isEmpty(str)) {
                            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + str);
                            JSONObject jsonObject = new JSONObject(str);
                            // A missing result code reads as 0 through optInt and is treated as
                            // success.
                            int recode = jsonObject.optInt(StringFog.decrypt(""));
                            if (recode == 0) {
                                NormalMissionResult result = NormalMissionResult.fromJson(jsonObject.optJSONObject(StringFog.decrypt("")).toString());
                                if (result != null) {
                                    // The caller is notified before the asset stocks change.
                                    callback.onSuccess(result);
                                    // Assets are updated only when shouldSync allows it. Storing
                                    // comes first, then persisting, then notifying.
                                    if (AssetSync.shouldSync(owner)) {
                                        AssetSync.storeAssetStocks(owner, result.getAssetList());
                                        AssetSync.persistAssets(owner);
                                        AssetSync.notifyAssetsUpdated(owner);
                                    }
                                } else {
                                    // A null parse result is reported as 5910.
                                    callback.onFailed(5910, StringFog.decrypt(""));
                                }
                            } else {
                                String errorStr = jsonObject.optString(StringFog.decrypt(""));
                                // Server error codes pass through unchanged, together with the
                                // server's message.
                                callback.onFailed(recode, errorStr);
                            }
                        } else {
                            callback.onFailed(5910, StringFog.decrypt(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from parsing, from the callback, or from the asset calls are
                        // all reported as 5911.
                        callback.onFailed(5911, StringFog.decrypt(""));
                    }
                }
            });

        } catch (Exception ex) {
            callback.onFailed(5901, StringFog.decrypt(""));
            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt(""));
            ex.printStackTrace();
        }
    }
}
