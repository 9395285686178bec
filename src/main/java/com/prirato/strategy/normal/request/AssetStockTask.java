/*
 * Queries the stock of one asset type and id and reports the parsed list through the callback. It
 * posts a JSON body to the owner's base URL after passing that URL through
 * EventTracker.appendValueSuffix. run() builds the body from the shared base parameters, the
 * constructor's arguments and a value cached in SPUtil under a key that ends with the type. After
 * the callback receives a non-empty list, and only if AssetSync.shouldSync(owner) agrees, the
 * owner's sync state is reset and the list is stored, persisted and announced, in that order. Each
 * failure path ends in callback.onFailed with its own code.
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
import com.prirato.strategy.normal.bean.NormalAssetStock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetStockTask implements Runnable {

    /**
     * Supplies baseUrl for the request and is the instance passed to every AssetSync sync call
     * after a successful response.
     */
    public final AssetSync owner;
    public final int type;
    public final String assetId;
    public final String key;
    public final String value;
    public final String extra;
    public final CommonCallback callback;

    public AssetStockTask(AssetSync owner, int type, String assetId, String key, String value, String extra, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.assetId = assetId;
        this.key = key;
        this.value = value;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + EventTracker.appendValueSuffix(owner.baseUrl));

        // type and assetId are always put. The optional fields below are added only when
        // non-empty, so null and "" are both left out.
        params.put(StringFog.decrypt(""), type);
        params.put(StringFog.decrypt(""), assetId);
        if (!TextUtils.isEmpty(key)) {
            params.put(StringFog.decrypt(""), key);
        }
        if (!TextUtils.isEmpty(value)) {
            params.put(StringFog.decrypt(""), value);
        }
        if (!TextUtils.isEmpty(extra)) {
            params.put(StringFog.decrypt(""), extra);
        }

        // The cached value is read per type: the preference key is a fixed prefix plus the type
        // number, so type 3 reads the prefix followed by "3". The value is sent only when the
        // result is non-empty.
        String stockTotal = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + type, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(stockTotal)) {
            params.put(StringFog.decrypt(""), stockTotal);
        }

        try {
            JSONObject requestBody = new JSONObject();
            // putOpt skips null values, so a null assetId put above is dropped here and not sent
            // as JSON null.
            for (String k : params.keySet()) {
                requestBody.putOpt(k, params.get(k));
            }

            // Exceptions thrown while building the body or starting the post land in the outer
            // catch with 5901. Exceptions thrown while handling the response are caught inside
            // onSuccess instead.
            JsonRequestHelper.post(
                    EventTracker.appendValueSuffix(owner.baseUrl),
                    HttpUtils.generatePriraToPostHeader(),
                    requestBody.toString(),
                    new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(final int responseCode) {
                            // The HTTP response code travels as the message text under the fixed
                            // code 5900.
                            callback.onFailed(5900, String.valueOf(responseCode));
                        }

                        @Override
                        public void onSuccess(final String responseValue) {
                            try {
                                if (!TextUtils.isEmpty(responseValue)) {
                                    LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + responseValue);
                                    JSONObject retObj = new JSONObject(responseValue);
                                    // optInt yields 0 when the field is absent or not numeric, so
                                    // a body without it takes the success branch.
                                    int code = retObj.optInt(StringFog.decrypt(""));
                                    if (code == 0) {
                                        List<NormalAssetStock> assetStocks = new ArrayList<>();

                                        JSONObject retData = retObj.optJSONObject(StringFog.decrypt(""));
                                        if (retData != null) {
                                            JSONArray stockArray = retData.optJSONArray(StringFog.decrypt(""));
                                            if (stockArray != null && stockArray.length() > 0) {
                                                for (int i = 0; i < stockArray.length(); i++) {
                                                    JSONObject obj = stockArray.getJSONObject(i);
                                                    // Whatever fromJson returns is added, so the list
                                                    // gets one entry per array element.
                                                    assetStocks.add(NormalAssetStock.fromJson(obj.toString()));
                                                }
                                                // The caller is notified before the sync steps run,
                                                // so it sees the list before the owner has stored or
                                                // announced it.
                                                callback.onSuccess(assetStocks);
                                                if (AssetSync.shouldSync(owner)) {
                                                    AssetSync.resetSyncState(owner);
                                                    // This check always passes on this path, because the
                                                    // array had at least one element and every element
                                                    // was added.
                                                    if (assetStocks.size() > 0) {
                                                        AssetSync.storeAssetStocks(owner, assetStocks);
                                                        AssetSync.persistAssets(owner);
                                                        AssetSync.notifyAssetsUpdated(owner);
                                                    }
                                                }
                                                // Returning here keeps the empty-list call below
                                                // from firing a second onSuccess.
                                                return;
                                            }
                                        }
                                        // Reached when data or its array is missing or empty. The
                                        // caller gets an empty list and no sync step runs.
                                        callback.onSuccess(assetStocks);
                                    } else {
                                        String message = retObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(code, message);
                                    }
                                } else {
                                    callback.onFailed(5910, StringFog.decrypt(""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Malformed JSON or an array element that is not an object ends
                                // here with 5911.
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
