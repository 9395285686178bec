/*
 * Called with the global config for one verifyReward call; it decides whether a server check is
 * needed and starts it. If the block config allows the reward, or the network id is not among its
 * keywords, success is reported without any request. Otherwise it builds a JSON body with the
 * network id, id and interaction flag plus device info, gzips it, AES-encrypts it with keys three
 * and four, and posts it. Responses go to a VerifyPollingCallback, which can call requestVerify
 * again through RetryVerifyTask.
 */
package com.welsalin.ads.core.internal.rewardverify;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.BlockConfig;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.adconfig.http.ConfigFetcher;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.utils.AESUtil;
import com.welsalin.ads.core.internal.utils.ConfigStore;
import com.welsalin.ads.core.internal.utils.GZIPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class VerifyRequestListener implements SdkCore.GetGlobalListener {
    final AdLineItem adLineItem;

    final SecondaryLineItem secondaryItem;
    final Context context;

    /**
     * Receives the final result, either directly here or through VerifyPollingCallback.
     */
    final RewardVerifier.VerifyCallback callback;

    VerifyRequestListener(AdLineItem adLineItem, SecondaryLineItem secondaryItem, Context context, RewardVerifier.VerifyCallback callback) {
        this.adLineItem = adLineItem;
        this.secondaryItem = secondaryItem;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onGlobal(Object data) {
        try {
            Global global = (Global) data;
            BlockConfig blockConfig = global.getExtra();
            // When allowed, success is reported at once and no request is built.
            if (blockConfig.isAllowed()) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                callback.onVerified(true, 1);
                return;
            }

            int networkId;
            String rwvvId;
            // 聚合时从 SecondaryLineItem 读取 network id
            if (adLineItem.getNetwork() == Network.MOBRAIN && secondaryItem != null) {
                // Only MOBRAIN with a secondary item reads from the secondary item; a null network
                // there throws, which is caught below without calling the callback.
                networkId = secondaryItem.getNetwork().getNetworkId();
                rwvvId = secondaryItem.getRwvvId();
            } else {
                networkId = adLineItem.getNetwork().getNetworkId();
                rwvvId = adLineItem.getRWVVID();
            }

            // 1 when the line item's reward settings enable rewards, otherwise 0; missing reward
            // settings throw and are caught below.
            int interaction = adLineItem.getRewardSettings().isRewardEnabled() ? 1 : 0;

            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + blockConfig.getKeywords() + StringDecoder.decode("") + networkId + StringDecoder.decode("") + rwvvId);
            // The id is looked up in string form, so an id of 5, for example, is looked for as
            // "5"; without a match the network needs no server check.
            if (!blockConfig.getKeywords().contains(String.valueOf(networkId))) {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + networkId);
                callback.onVerified(true, 1);
                return;
            }
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(""), networkId);
            body.put(StringDecoder.decode(""), rwvvId);
            body.put(StringDecoder.decode(""), interaction);
            ConfigRequest.fillDeviceInfo(context, body);
            RewardVerifier.log(StringDecoder.decode("") + body);
            Map<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // Compressed then encrypted, as in sendRewardVerify, but with keys three and four.
            byte[] data1 = AESUtil.encrypt(GZIPUtils.compress(body.toString(), StringDecoder.decode("")), ConfigStore.getKeyThree(context), ConfigStore.getKeyFour(context));
            String url = global.getServerUrl().concat(StringDecoder.decode(""));
            RewardVerifier.log(StringDecoder.decode("") + url);
            requestVerify(headers, data1, url, rwvvId);
        } catch (Exception | Error e) {
            // Any exception here, including a null config or line item, is only printed, and the
            // callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * Called first from onGlobal and then by each RetryVerifyTask with the same arguments; every
     * call makes a new VerifyPollingCallback bound to this listener, so all results reach the same
     * VerifyCallback.
     */
    void requestVerify(Map<String, String> headers, byte[] data1, String url, String rwvvId) {
        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
        ConfigFetcher.post(url, headers, data1, 15, new VerifyPollingCallback(this, headers, data1, url, rwvvId));
    }


}
