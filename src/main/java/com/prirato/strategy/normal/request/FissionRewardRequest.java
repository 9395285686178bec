/*
 * Posts one JSON request that claims a reward for a given stage, count and amount, then reports
 * the server reply to the callback as a TeacherFissionReward or as a numbered failure. The
 * constructor only stores its arguments. run merges the common base parameters, a string cached in
 * SPUtil for the reward id, the stage, count, user id and amount into one JSONObject and posts it
 * to a path under the owner's baseUrl. The listener maps each reply onto the same failure codes
 * the other request classes use: 5900, 5901, 5910, 5911, or the server's own code.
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
import com.prirato.strategy.normal.bean.TeacherFissionReward;

import java.util.HashMap;

import org.json.JSONObject;

public class FissionRewardRequest implements Runnable {

    public final int rewardId;
    public final int stage;
    public final int count;
    public final String userId;
    public final int amount;
    public final CommonCallback callback;

    /**
     * Only its baseUrl is read, to form the request URL.
     */
    public final AssetSync owner;

    public FissionRewardRequest(AssetSync assetSync,
                                int rewardId,
                                int stage,
                                int count,
                                String userId,
                                int amount,
                                CommonCallback callback
    ) {
        this.owner = assetSync;
        this.rewardId = rewardId;
        this.stage = stage;
        this.count = count;
        this.userId = userId;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The base parameters form the starting body; the request-specific fields are put on top
        // of them.
        HashMap<String, Object> map = CommonHelper.generateBaseParams(PriraTo.getContext());

        String url = this.owner.baseUrl + StringFog.decrypt("");

        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + url);

        //rewardId
        map.put(StringFog.decrypt(""), rewardId);

        // The cached value is read under a key prefix followed by the reward id; for example,
        // rewardId 3 reads the prefix with "3" appended. It is added to the body only when it is
        // neither null nor "".
        String string = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + rewardId, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(string)) {
            map.put(StringFog.decrypt(""), string);
        }
        // From here until the post is sent, any exception is reported as 5901. The base parameters
        // and the cache lookup above happen outside this try.
        try {
            map.put(StringFog.decrypt(""), stage);
            map.put(StringFog.decrypt(""), count);
            // the key differs depending on whether an explicit user id was given
            String userIdKey;
            String userIdValue;
            if (TextUtils.isEmpty(userId)) {
                userIdKey = StringFog.decrypt("");
                userIdValue = PriraTo.getUserId();
            } else {
                userIdKey = StringFog.decrypt("");
                userIdValue = userId;
            }
            map.put(userIdKey, userIdValue);
            // The amount is an int, so it is sent as a whole number in the JSON body.
            map.put(StringFog.decrypt(""), this.amount);

            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so a null user id from either branch leaves that key out
            // of the body.
            for (String key : map.keySet()) {
                jsonObject.putOpt(key, map.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {
                public void onFail(int errorCode) {
                    // Transport failure always maps to 5900, with the helper's code as text; for
                    // example, errorCode 500 leads to onFailed(5900, "500").
                    callback.onFailed(5900, String.valueOf(errorCode));
                }

                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric result code reads as 0 through optInt,
                            // which counts as success.
                            int resultCode = jsonObject.optInt(StringFog.decrypt(""));
                            if (resultCode == 0) {
                                JSONObject teacherRewardData = jsonObject.optJSONObject(StringFog.decrypt(""));
                                // When the data object is absent, the callback's onSuccess
                                // receives null instead of a reward.
                                TeacherFissionReward teacherReward = teacherRewardData != null ?
                                        TeacherFissionReward.fromJson(teacherRewardData.toString(), StringFog.decrypt("")) : null;
                                callback.onSuccess(teacherReward);
                            } else {
                                String errorStr = jsonObject.optString(StringFog.decrypt(""));
                                // Non-zero codes go to the caller unchanged, together with the
                                // server's message string.
                                callback.onFailed(resultCode, errorStr);
                            }
                        } else {
                            // A null or empty response body is reported as 5910.
                            callback.onFailed(5910, StringFog.decrypt(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON parse errors, and any exception thrown by callback.onSuccess, both
                        // become 5911.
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
