/*
 * Requests information for one task and subject and passes the parsed StudentTaskInfo to the
 * callback. It posts a JSON body to the owner's base URL plus a fixed suffix. The body holds the
 * shared base map, the type, a per-type cached value from SPUtil, taskId, subjectId, an optional
 * timestamp and a user id. No AssetSync state is changed, and the outcome goes only to the
 * callback.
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
import com.prirato.strategy.normal.bean.StudentTaskInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class StudentTaskInfoTask implements Runnable {

    public final AssetSync owner;
    public final int type;
    public final int taskId;
    public final int subjectId;
    public final long timestamp;
    public final String userId;
    public final CommonCallback callback;

    public StudentTaskInfoTask(AssetSync owner, int type, int taskId, int subjectId, long timestamp, String userId, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.taskId = taskId;
        this.subjectId = subjectId;
        this.timestamp = timestamp;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {

        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());

        // The URL uses baseUrl directly, not EventTracker.appendValueSuffix.
        String taskInfoUrl = owner.baseUrl + StringFog.decrypt("");
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + taskInfoUrl);

        params.put(StringFog.decrypt(""), type);

        // The preference key is a prefix plus the type, and the value is sent only when non-empty.
        String stockTotal = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + type, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(stockTotal)) {
            params.put(StringFog.decrypt(""), stockTotal);
        }

        try {
            // These puts sit inside the try, so an exception from here up to the start of the post
            // ends with 5901.
            params.put(StringFog.decrypt(""), taskId);
            params.put(StringFog.decrypt(""), subjectId);
            // Only a positive timestamp is sent. A value of 0 or less leaves the field out.
            if (timestamp > 0) {
                params.put(StringFog.decrypt(""), timestamp);
            }
            // An empty or null userId falls back to PriraTo.getUserId(), and putOpt below still
            // drops the field if that fallback is null.
            params.put(StringFog.decrypt(""), TextUtils.isEmpty(userId) ? PriraTo.getUserId() : userId);

            JSONObject requestBody = new JSONObject();
            for (String k : params.keySet()) {
                requestBody.putOpt(k, params.get(k));
            }

            JsonRequestHelper.post(
                    taskInfoUrl,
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
                                    int code = retObj.optInt(StringFog.decrypt(""));
                                    if (code == 0) {
                                        StudentTaskInfo taskInfo = null;
                                        // A missing data object is not an error here. taskInfo
                                        // stays null and onSuccess receives null, so callers must
                                        // accept a null result.
                                        JSONObject retData = retObj.optJSONObject(StringFog.decrypt(""));
                                        if (retData != null) {
                                            taskInfo = StudentTaskInfo.fromJson(retData.toString());
                                        }
                                        callback.onSuccess(taskInfo);
                                    } else {
                                        String message = retObj.optString(StringFog.decrypt(""));
                                        callback.onFailed(code, message);
                                    }
                                } else {
                                    // An empty body fails with 5910. Parse errors below use 5911.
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
