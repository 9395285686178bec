/*
 * Parsed with org.json rather than Gson, and fromJson keeps only the array found under the
 * caller's key.
 */
package com.prirato.strategy.normal.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师裂变奖励：listKey 下的奖励列表
 */
public class TeacherFissionReward {
    private JSONArray rewardList;

    public JSONArray getRewardList() {
        return rewardList;
    }

    public static TeacherFissionReward fromJson(String json, String listKey) {
        try {
            TeacherFissionReward reward = new TeacherFissionReward();
            // optJSONArray gives null when the key is missing or is not an array, so a valid
            // object still yields a reward whose list is null; only unparseable text returns null.
            reward.rewardList = new JSONObject(json).optJSONArray(listKey);
            return reward;
        } catch (JSONException e) {
            return null;
        }
    }
}
