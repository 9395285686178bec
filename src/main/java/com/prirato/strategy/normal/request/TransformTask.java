/*
 * Submits a transform of an amount for a user and type, then delivers a NormalTransformResult to
 * the callback. It posts a JSON body to the owner's base URL plus a fixed suffix. After the
 * success callback, if AssetSync.shouldSync(owner) agrees, the asset list carried in the result is
 * stored, persisted and announced on the owner, in that order. Unlike AssetStockTask it does not
 * reset the sync state, and it stores the list even when that list is empty.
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
import com.prirato.strategy.normal.bean.NormalTransformResult;

import java.util.HashMap;

import org.json.JSONObject;

public class TransformTask implements Runnable {

    public final AssetSync owner;
    public final int type;
    public final String userId;
    public final double amount;
    public final CommonCallback callback;

    public TransformTask(AssetSync owner, int type, String userId, double amount, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.userId = userId;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());

        params.put(StringFog.decrypt(""), type);
        // putOpt below drops a null userId, so the field is then absent rather than JSON null.
        params.put(StringFog.decrypt(""), userId);
        // Only a positive amount is sent. Zero, negative values and NaN all fail this test and
        // leave the field out.
        if (amount > 0) {
            params.put(StringFog.decrypt(""), amount);
        }

        // The preference key is a prefix plus the type, and the value is sent only when non-empty.
        String stockTotal = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + type, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(stockTotal)) {
            params.put(StringFog.decrypt(""), stockTotal);
        }

        // The URL uses baseUrl directly, without EventTracker.appendValueSuffix.
        String transformUrl = owner.baseUrl + StringFog.decrypt("");
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + transformUrl);

        try {
            JSONObject requestBody = new JSONObject();
            for (String k : params.keySet()) {
                requestBody.putOpt(k, params.get(k));
            }

            JsonRequestHelper.post(
                    transformUrl,
                    HttpUtils.generatePriraToPostHeader(),
                    requestBody.toString(),
                    new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(final int responseCode) {
                            callback.onFailed(5900, String.valueOf(responseCode));
                        }

                        @Override
                        public void onSuccess(final String responseValue) {
                            try {
                                if (!TextUtils.isEmpty(responseValue)) {
                                    LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + responseValue);
                                    JSONObject retObj = new JSONObject(responseValue);
                                    // A missing code field reads as 0 and counts as success.
                                    int code = retObj.optInt(StringFog.decrypt(""));
                                    if (code == 0) {
                                        JSONObject retData = retObj.optJSONObject(StringFog.decrypt(""));
                                        // A missing data object makes retData null and toString
                                        // throws, which the catch reports as 5911. A null from
                                        // fromJson gives 5910 instead.
                                        NormalTransformResult transformResult = NormalTransformResult.fromJson(retData.toString());
                                        if (transformResult != null) {
                                            // The caller is notified before the assets are stored,
                                            // so its handler runs before persistAssets and
                                            // notifyAssetsUpdated.
                                            callback.onSuccess(transformResult);
                                            if (AssetSync.shouldSync(owner)) {
                                                // getAssetList() is passed on as returned, with no
                                                // null or empty check.
                                                AssetSync.storeAssetStocks(owner, transformResult.getAssetList());
                                                AssetSync.persistAssets(owner);
                                                AssetSync.notifyAssetsUpdated(owner);
                                            }
                                        } else {
                                            callback.onFailed(5910, StringFog.decrypt(""));
                                        }
                                    } else {
                                        String message = retObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(code, message);
                                    }
                                } else {
                                    callback.onFailed(5910, StringFog.decrypt(""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed(5911, StringFog.decrypt(""));
                            }
                        }
                    }
            );

        } catch (Exception e) {
            callback.onFailed(5901, StringFog.decrypt(""));
            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt(""));
            e.printStackTrace();
        }
    }

}
