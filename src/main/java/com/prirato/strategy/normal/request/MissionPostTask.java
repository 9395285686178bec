/*
 * Reports one mission to the server, sending the common base parameters plus the mission id, the
 * mission type, a task id, an extra string and a value cached per mission type in SPUtil. On
 * status 0 the body's result object is parsed into a NormalMissionResult and passed to the
 * callback. When AssetSync.shouldSync allows it, the asset list from the result is stored,
 * persisted and announced through the owner. Other outcomes reach the callback as failures with
 * their own codes.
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

public class MissionPostTask implements Runnable {
    public final AssetSync owner;
    public final String missionId;
    public final int missionType;
    public final String taskId;
    public final String extra;
    public final CommonCallback callback;

    public MissionPostTask(AssetSync owner, String missionId, int missionType, String taskId, String extra, CommonCallback callback) {
        this.owner = owner;
        this.missionId = missionId;
        this.missionType = missionType;
        this.taskId = taskId;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        // This endpoint uses appendKeySuffix, unlike the stock tasks, which use appendValueSuffix.
        // The same URL is used for both the log line and the post.
        String url = EventTracker.appendKeySuffix(owner.baseUrl);
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("") +
                EventTracker.appendKeySuffix(owner.baseUrl));
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put(StringFog.decrypt(""), missionId);
        params.put(StringFog.decrypt(""), missionType);
        params.put(StringFog.decrypt(""), taskId);
        // putOpt below drops null values, so a null taskId or extra is left out of the body
        // instead of being sent as null.
        params.put(StringFog.decrypt(""), extra);
        // The cache entry is keyed by prefix plus missionType, so all missions of one type share a
        // cached value. It is sent only when non-empty.
        String savedMetaCache = SPUtil.getDefault().getString(
                PriraTo.getContext(), StringFog.decrypt("")
                        + missionType, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(savedMetaCache)) {
            params.put(StringFog.decrypt(""), savedMetaCache);
        }
        try {
            JSONObject json = new JSONObject();
            for (String key : params.keySet()) {
                json.putOpt(key, params.get(key));
            }
            JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(),
                    json.toString(), new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(int code) {
                            // Transport failures reach the caller as 5900, with the HTTP code as
                            // the message.
                            callback.onFailed(5900,
                                    String.valueOf(code));
                        }

                        @Override
                        public void onSuccess(String content) {
                            try {
                                if (!TextUtils.isEmpty(content)) {
                                    LogUtil.d(StringFog.decrypt(""),
                                            StringFog.decrypt("") + content);
                                    JSONObject json = new JSONObject(content);
                                    int statusCode = json.optInt(StringFog.decrypt(""));
                                    // optInt defaults to 0, so a body without a status field
                                    // counts as success.
                                    if (statusCode == 0) {
                                        JSONObject missionResultJson = json.optJSONObject(StringFog.decrypt(""));
                                        NormalMissionResult result = NormalMissionResult
                                                .fromJson(missionResultJson.toString());
                                        // A result that parses to null is reported as 5910, and
                                        // owner assets are left unchanged.
                                        if (result != null) {
                                            callback.onSuccess(result);
                                            // The mission result's asset list replaces the owner's
                                            // stocks only when syncing is allowed. The callback
                                            // has already received the result either way.
                                            if (AssetSync.shouldSync(owner)) {
                                                AssetSync.storeAssetStocks(owner, result.getAssetList());
                                                AssetSync.persistAssets(owner);
                                                AssetSync.notifyAssetsUpdated(owner);
                                            }
                                        } else {
                                            callback.onFailed(5910,
                                                    StringFog.decrypt(""));
                                        }
                                    } else {
                                        String statusMsg = json.optString(StringFog.decrypt(""));
                                        callback.onFailed(statusCode, statusMsg);
                                    }
                                } else {
                                    callback.onFailed(5910, StringFog.decrypt(""));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
