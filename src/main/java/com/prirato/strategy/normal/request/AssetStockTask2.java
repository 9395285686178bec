/*
 * Requests one page of asset stocks for a given key, sending the common base parameters plus the
 * page, the key and a per-page value cached in SPUtil. A success response with status 0 is parsed
 * into a list of NormalAssetStock objects and delivered to the callback. When the list is
 * non-empty and AssetSync.shouldSync allows it, the owner's sync state is reset and the stocks are
 * stored, persisted and announced. Transport failures, empty bodies, non-zero statuses, parse
 * errors and request-building errors each report through the callback with their own codes.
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

public class AssetStockTask2 implements Runnable {
    public final AssetSync owner;
    public final int page;
    /**
     * String sent as a request parameter next to the page number. It is shadowed inside run's
     * serialization loop by the map key variable of the same name.
     */
    public final String key;
    public final CommonCallback callback;

    public AssetStockTask2(AssetSync owner, int page, String key, CommonCallback callback) {
        this.owner = owner;
        this.page = page;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        LogUtil.d(StringFog.decrypt(""), StringFog.decrypt("")
                + EventTracker.appendValueSuffix(owner.baseUrl));
        // Set after the base parameters, so these entries overwrite any base entries with the same
        // names.
        params.put(StringFog.decrypt(""), page);
        params.put(StringFog.decrypt(""), key);
        // The cached value is read under a prefix plus the page number, so each page has its own
        // entry. It is added to the request only when non-empty.
        String savedMetaCache = SPUtil.getDefault().getString(PriraTo.getContext(), StringFog.decrypt("")
                + page, StringFog.decrypt(""));
        if (!TextUtils.isEmpty(savedMetaCache)) {
            params.put(StringFog.decrypt(""), savedMetaCache);
        }
        try {
            JSONObject json = new JSONObject();
            // Here key is the loop's map key, not the field. putOpt leaves out entries whose value
            // is null.
            for (String key : params.keySet()) {
                json.putOpt(key, params.get(key));
            }
            JsonRequestHelper.post(EventTracker.appendValueSuffix(owner.baseUrl),
                    HttpUtils.generatePriraToPostHeader(), json.toString(),
                    new JsonRequestHelper.OnRequestListener() {
                        @Override
                        public void onFail(int code) {
                            // The callback gets 5900 as its code, with the HTTP-level code as the
                            // message text.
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
                                    // optInt defaults to 0, so a response missing the status field
                                    // is treated as success.
                                    if (statusCode == 0) {
                                        List<NormalAssetStock> assetStocks = new ArrayList<>();
                                        JSONObject resultJson = json.optJSONObject(StringFog.decrypt(""));
                                        if (resultJson != null) {
                                            JSONArray stockJson = resultJson.optJSONArray(StringFog.decrypt(""));
                                            // An absent or empty stock array skips syncing and
                                            // falls through to onSuccess with an empty list.
                                            if (stockJson != null && stockJson.length() > 0) {
                                                for (int i = 0; i < stockJson.length(); i++) {
                                                    JSONObject stockJsonObj = stockJson.getJSONObject(i);
                                                    NormalAssetStock assetStock = NormalAssetStock.fromJson(stockJsonObj.toString());
                                                    assetStocks.add(assetStock);
                                                }
                                                callback.onSuccess(assetStocks);
                                                // The callback already holds the list. Owner state
                                                // is reset and replaced only when shouldSync allows
                                                // it.
                                                if (AssetSync.shouldSync(owner)) {
                                                    AssetSync.resetSyncState(owner);
                                                    if (assetStocks.size() > 0) {
                                                        AssetSync.storeAssetStocks(owner, assetStocks);
                                                        AssetSync.persistAssets(owner);
                                                        AssetSync.notifyAssetsUpdated(owner);
                                                    }
                                                }
                                                // Prevents the fall-through onSuccess below from
                                                // firing a second time.
                                                return;
                                            }
                                        }
                                        callback.onSuccess(assetStocks);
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
