/*
 * Posts a gift-card exchange request and turns the reply into a list of NormalAssetStock for the
 * callback. run builds the base parameters, adds the strategy id, the four constructor strings and
 * a stored per-strategy value when there is one, copies them into a JSON body and posts it. A
 * reply with code 0 goes to onSuccess, and AssetSync may then cache and persist the returned
 * stocks. Error codes from 5900 to 5911 show where a failure happened, and each failure path calls
 * onFailed once.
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

/**
 * 礼品卡兑换接口
 */
public class GiftCardExchangeTask implements Runnable {

    /**
     * All fields are set once in the constructor; callback is a raw CommonCallback, so onSuccess
     * receives the List without type checking.
     */
    public final AssetSync manager;
    public final int strategyId;
    public final String cardCode;
    public final String cardSecret;
    public final String realName;
    public final String extraInfo;
    public final CommonCallback callback;

    public GiftCardExchangeTask(AssetSync manager, int strategyId, String cardCode, String cardSecret, String realName, String extraInfo, CommonCallback callback) {
        this.manager = manager;
        this.strategyId = strategyId;
        this.cardCode  =cardCode;
        this.cardSecret = cardSecret;
        this.realName = realName;
        this.extraInfo = extraInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Starts from the shared base parameter map, and the request fields below are added to it.
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        String TAG = StringFog.decrypt("");
        String logPrefix = StringFog.decrypt("");
        // BASE_URL is only logged; the post below builds its URL again from manager.baseUrl.
        String BASE_URL = manager.baseUrl+StringFog.decrypt("");

        LogUtil.d(TAG, logPrefix + BASE_URL);

        params.put(StringFog.decrypt(""), strategyId);
        params.put(StringFog.decrypt(""), cardCode);
        // Looked up by a key that ends in strategyId, so each strategy keeps its own stored value;
        // it is sent only when it is not empty.
        String seNo = SPUtil.getDefault().getString(PriraTo.getContext(),
                    StringFog.decrypt("") + strategyId,
                    StringFog.decrypt(""));

        if (!TextUtils.isEmpty(seNo)) {
            params.put(StringFog.decrypt(""), seNo);
        }
        try {
            params.put(StringFog.decrypt(""), cardSecret);
            params.put(StringFog.decrypt(""), realName);

            if (!TextUtils.isEmpty(extraInfo)) {
                params.put(StringFog.decrypt(""), extraInfo);
            }
            // putOpt skips a pair whose value is null, so a null cardSecret or realName is left
            // out of the body, not sent as JSON null.
            JSONObject postData = new JSONObject();
            for (String paramKey : params.keySet()) {
                postData.putOpt(paramKey, params.get(paramKey));
            }
            JsonRequestHelper.post(manager.baseUrl+StringFog.decrypt(""), HttpUtils.generatePriraToPostHeader(), postData.toString(),
                    new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(int statusCode) {
                            // HTTP-level failure: the code is 5900 and the message is the status
                            // code as text, for example "500".
                            callback.onFailed(5900, String.valueOf(statusCode));
                        }

                        @Override
                        public void onSuccess(String response) {

                            try {
                                // An empty body is a failure (5910) even though the request itself
                                // succeeded.
                                if (!TextUtils.isEmpty(response)) {

                                    LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("")+response);

                                    JSONObject responseJson = new JSONObject(response);
                                    int responseCode = responseJson.optInt(StringFog.decrypt(""));
                                    // Only code 0 counts as success; any other code is passed to
                                    // onFailed with the reply's own message.
                                    if (0 == responseCode) {
                                        List<NormalAssetStock> finishInfos = new ArrayList<>();
                                        JSONObject finishJson = responseJson.optJSONObject(StringFog.decrypt(""));
                                        if (null != finishJson) {
                                            JSONArray missionFinishChecks = finishJson.optJSONArray(StringFog.decrypt(""));
                                            // Each array element is turned back into JSON text and
                                            // parsed alone, so one element that cannot be parsed
                                            // ends the loop through the catch below with 5911.
                                            if (null != missionFinishChecks&& missionFinishChecks.length()>0) {
                                                for (int i = 0; i < missionFinishChecks.length(); i++) {
                                                    String check = missionFinishChecks.getJSONObject(i).toString();
                                                    finishInfos.add(NormalAssetStock.fromJson(check));
                                                }
                                                // The caller is notified before the local asset
                                                // cache is updated.
                                                callback.onSuccess(finishInfos);

                                                // The sync state is reset whenever syncing is
                                                // allowed, but stocks are stored, persisted and
                                                // broadcast only when the list has at least one
                                                // entry.
                                                if (AssetSync.shouldSync(manager)){
                                                    AssetSync.resetSyncState(manager);
                                                    if (finishInfos.size() > 0) {
                                                        AssetSync.storeAssetStocks(manager, finishInfos);
                                                        AssetSync.persistAssets(manager);
                                                        AssetSync.notifyAssetsUpdated(manager);
                                                    }
                                                }
                                                // Returning here keeps the empty-list success below
                                                // from calling onSuccess a second time.
                                                return;
                                            }
                                        }

                                        // Reached when the reply's object or array is missing or
                                        // empty: success with an empty list, and the local cache
                                        // is left untouched.
                                        callback.onSuccess(finishInfos);

                                    } else {
                                        String responseMessage = responseJson.optString(StringFog.decrypt(""));
                                        callback.onFailed(responseCode, responseMessage);
                                    }
                                } else {
                                    callback.onFailed(5910, StringFog.decrypt(""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while parsing the reply ends in 5911.
                                callback.onFailed(5911, StringFog.decrypt(""));
                            }

                        }
                    });
        } catch (Exception e) {
            // Exceptions while building the body or starting the post end in 5901, and no request
            // is sent.
            callback.onFailed(5901, StringFog.decrypt(""));
            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt(""));
            e.printStackTrace();
        }
    }
}
