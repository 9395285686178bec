/*
 * Fetches progress for a set of missions of one type and hands a NormalMissionsProgress to the
 * callback. It posts a JSON body to the owner's base URL plus a fixed path suffix. run() combines
 * the base parameters, the type, a per-type cached value from SPUtil and the mission ids joined
 * into one string. It changes no AssetSync state, and both success and failure go only to the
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
import com.prirato.strategy.normal.bean.NormalMissionsProgress;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MissionsProgressTask implements Runnable {

    public final AssetSync owner;
    public final int type;
    /**
     * Raw list whose elements are each cast to String when the ids are joined. A null or empty
     * list means no id parameter is sent.
     */
    public final List missionIds;
    public final CommonCallback callback;

    public MissionsProgressTask(AssetSync owner, int type, List missionIds, CommonCallback callback) {
        this.owner = owner;
        this.type = type;
        this.missionIds = missionIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put(StringFog.decrypt(""), type);

        // The preference key is a prefix plus the type, and the value is sent only when non-empty.
        String stockTotal = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("") + type, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(stockTotal)) {
            params.put(StringFog.decrypt(""), stockTotal);
        }

        if (missionIds != null && missionIds.size() > 0) {
            String temp = "";
            // This loop runs before the try block, so a non-String element throws a
            // ClassCastException out of run and the callback is never called.
            for (Object id : missionIds) {
                temp += (String) id + StringFog.decrypt("");
            }
            // Each id is followed by the separator, and substring then drops only the final
            // character. With ids a and b and separator s, temp is a+s+b+s and the result is a+s+b
            // when s is one character long.
            String missionIdsStr = temp.substring(0, temp.length() - 1);
            if (!TextUtils.isEmpty(missionIdsStr)) {
                params.put(StringFog.decrypt(""), missionIdsStr);
            }
        }

        // The URL is built from baseUrl directly, without EventTracker.appendValueSuffix.
        String missionsProgressUrl = owner.baseUrl + StringFog.decrypt("");
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") + missionsProgressUrl);

        try {
            JSONObject requestBody = new JSONObject();
            for (String k : params.keySet()) {
                requestBody.putOpt(k, params.get(k));
            }

            JsonRequestHelper.post(
                    missionsProgressUrl,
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
                                    // A body without a numeric code field reads as 0 and takes the
                                    // success branch.
                                    int code = retObj.optInt(StringFog.decrypt(""));
                                    if (code == 0) {
                                        JSONObject retData = retObj.optJSONObject(StringFog.decrypt(""));
                                        // A missing data object makes retData null and its
                                        // toString throws, so the catch below reports 5911.
                                        NormalMissionsProgress missionsProgress = NormalMissionsProgress.fromJson(retData.toString());
                                        if (missionsProgress != null) {
                                            callback.onSuccess(missionsProgress);
                                        } else {
                                            // A null from fromJson fails with 5910, the same code
                                            // as an empty body.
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
