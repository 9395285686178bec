/*
 * Sends strategy requests to the server. Each public method adds its own parameters to a map and
 * hands it to post, which turns the map into a JSON object, sends it through JsonRequestHelper and
 * maps the answer onto CommonCallback. The request is synchronous, so the calling thread blocks
 * and the callback runs on it. getStrategyConfig uses the address set by setServerUrl, while the
 * other methods take the address as an argument. Calls marked done report success only as
 * Boolean.TRUE; the others pass the data object on as a JSON string.
 */
package com.prirato.strategy.base.core;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各策略共用的服务端调用：策略配置、资产详情、提现、极限提现
 */
public class StrategyCoreImpl {
    // the answer's code, data and message keys, as the strategy request tasks read them (blank there)
    private static final String KEY_CODE = "";
    private static final String KEY_DATA = "";
    private static final String KEY_MESSAGE = "";

    /**
     * volatile, so an address set on one thread is seen by a request made on another.
     */
    private static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * 获取策略配置，成功返回配置 JSON 字符串
     */
    public static void getStrategyConfig(String appId, int strategyId, CommonCallback callback) {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        // A null appId keeps the app_id from PriraTo's base parameters; a non-null one replaces it
        // for this request only.
        if (appId != null) {
            params.put("app_id", appId);
        }
        params.put("strategy_id", strategyId);
        post(serverUrl, params, false, callback);
    }

    /**
     * 查询资产详情，成功返回资产 JSON 字符串
     */
    public static void queryAssetInfo(String url, int strategyId, CommonCallback callback) {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put("strategy_id", strategyId);
        post(url, params, false, callback);
    }

    /**
     * 提现，成功返回 true
     */
    public static void withdraw(String url, int strategyId, String assetName, String drawMoneyVarId,
                                String account, String accountName, HashMap<String, Object> params, CommonCallback callback) {
        // These keys are written into the caller's own map, so any values already stored under the
        // same names are replaced, and the map keeps them after the call.
        params.put("strategy_id", strategyId);
        params.put("asset_name", assetName);
        params.put("draw_money_var_id", drawMoneyVarId);
        params.put("account", account);
        params.put("account_name", accountName);
        post(url, params, true, callback);
    }

    /**
     * 极限提现，成功返回 true
     */
    public static void extremeWithdraw(String url, int strategyId, String placement, HashMap<String, Object> params, CommonCallback callback) {
        // As in withdraw, the caller's map is changed in place.
        params.put("strategy_id", strategyId);
        params.put("placement", placement);
        post(url, params, true, callback);
    }

    private static void post(String url, HashMap<String, Object> params, final boolean done, final CommonCallback callback) {
        String body;
        try {
            JSONObject json = new JSONObject();
            // putOpt skips null keys and null values, so a parameter whose value is null, such as
            // an absent account, is left out of the body instead of being sent as JSON null.
            for (String key : params.keySet()) {
                json.putOpt(key, params.get(key));
            }
            body = json.toString();
        } catch (JSONException e) {
            // 5901 is returned when the request body cannot be built; the message is the
            // JSONException text, and nothing is sent.
            callback.onFailed(5901, e.getMessage());
            return;
        }
        JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), body, new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onFail(int responseCode) {
                // Transport failures become 5900, with the HTTP status or -1 as the message text;
                // a 503 answer, for example, arrives as onFailed(5900, "503").
                callback.onFailed(5900, String.valueOf(responseCode));
            }

            @Override
            public void onSuccess(String content) {
                JSONObject json;
                try {
                    json = new JSONObject(content);
                } catch (JSONException e) {
                    // A 2xx body that is not a JSON object is reported as 5911 with the parser's
                    // message.
                    callback.onFailed(5911, e.getMessage());
                    return;
                }
                // optInt gives 0 when the entry is absent or not numeric, so such an answer counts
                // as success; any other value is passed on as the failure code, along with the
                // answer's message.
                int code = json.optInt(KEY_CODE);
                if (code != 0) {
                    callback.onFailed(code, json.optString(KEY_MESSAGE));
                } else if (done) {
                    callback.onSuccess(Boolean.TRUE);
                } else {
                    // A missing data entry, or one that is not an object, gives onSuccess(null),
                    // so callers must handle a null result.
                    JSONObject data = json.optJSONObject(KEY_DATA);
                    callback.onSuccess(data == null ? null : data.toString());
                }
            }
        });
    }
}
