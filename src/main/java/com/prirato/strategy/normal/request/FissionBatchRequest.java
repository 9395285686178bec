/*
 * Posts one JSON request for a reward id that covers a list of task ids, then reports the server
 * reply to the given callback as a TeacherFissionReward or as a numbered failure. The constructor
 * only stores its arguments, and all the work happens in run. run merges the common base
 * parameters, a string cached in SPUtil for the reward id, the user id, the channel and the task
 * ids into one JSONObject. It posts that object to a path under the owner's baseUrl, and the
 * listener translates each reply into onSuccess or onFailed.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FissionBatchRequest implements Runnable {
    public final int rewardId;
    public final String userId;
    public final String channel;
    public final List taskIds;
    public final CommonCallback callback;
    /**
     * Supplies the baseUrl that the request path is appended to.
     */
    public final AssetSync owner;

    public FissionBatchRequest(AssetSync assetSync, int rewardId, String userId, String channel, List taskIds, CommonCallback callback) {
        this.owner = assetSync;
        this.rewardId = rewardId;
        this.userId = userId;
        this.channel = channel;
        this.taskIds = taskIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The base parameters form the starting body; a later put with the same key would
        // overwrite a base entry.
        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(PriraTo.getContext());
        String url = this.owner.baseUrl + StringFog.decrypt("");
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + url);
        //rewardId
        baseParams.put(StringFog.decrypt(""), this.rewardId);

        // The cached value is looked up under a key prefix followed by the reward id; for example,
        // rewardId 12 reads the prefix with "12" appended. TextUtils.isEmpty treats both null and
        // "" as empty, and in either case the field is left out of the body.
        String string = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + this.rewardId, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(string)) {
            baseParams.put(StringFog.decrypt(""), string);
        }

        // Everything from here until the post is guarded; any exception while building or sending
        // is reported as 5901. Steps above this try are not covered by it.
        try {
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
            baseParams.put(userIdKey, userIdValue);
            baseParams.put(StringFog.decrypt(""), this.channel);
            // Wrapping the list in a JSONArray makes the task ids serialize as a JSON array
            // instead of a single value.
            baseParams.put(StringFog.decrypt(""), new JSONArray(taskIds));
            JSONObject jsonObject = new JSONObject();
            // putOpt does nothing for a null value, so a null channel is left out of the body
            // entirely rather than being sent as null.
            for (String key : baseParams.keySet()) {
                jsonObject.putOpt(key, baseParams.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), jsonObject.toString(), new JsonRequestHelper.OnRequestListener() {

                @Override
                public void onFail(int errorCode) {
                    // Transport failures always use 5900, and the helper's code becomes the
                    // message text; for example, errorCode 404 leads to onFailed(5900, "404").
                    callback.onFailed(5900, String.valueOf(errorCode));
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when the field is missing or not numeric, so a
                            // reply without a result code takes the success branch.
                            int resultCode = jsonObject.optInt(StringFog.decrypt(""));
                            if (resultCode == 0) {
                                JSONObject rewardData = jsonObject.optJSONObject(StringFog.decrypt(""));
                                // When the reply has no data object, onSuccess receives null, so
                                // callers must handle a null reward.
                                TeacherFissionReward teacherReward = rewardData != null ? TeacherFissionReward.fromJson(rewardData.toString(), StringFog.decrypt("")) : null;
                                callback.onSuccess(teacherReward);
                            } else {
                                String errorStr = jsonObject.optString(StringFog.decrypt(""));
                                // A non-zero server code is passed through unchanged, together
                                // with the server's message.
                                callback.onFailed(resultCode, errorStr);
                            }
                        } else {
                            // An empty or null response body is reported as 5910.
                            callback.onFailed(5910, StringFog.decrypt(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors, and any exception thrown from callback.onSuccess, both end
                        // here as 5911.
                        callback.onFailed(5911, StringFog.decrypt(""));
                    }
                }
            });

        } catch (Exception e) {
            callback.onFailed(5901, StringFog.decrypt(""));
            LogUtil.d(StringFog.decrypt(""), StringFog.decrypt(""));
            e.printStackTrace();
        }
    }
}
