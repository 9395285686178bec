/*
 * Two reward verification entry points. sendRewardVerify builds a JSON body from the ad
 * identifiers, the interaction type, FileProvider status and device info, gzips it and
 * AES-encrypts it with keys seven and eight. It then waits for the global config to get the server
 * url, posts the body, and reads back a decrypted id. verifyReward hands the work to
 * VerifyRequestListener. retryCount is shared state that VerifyPollingCallback and RetryVerifyTask
 * use to limit polling.
 */
package com.welsalin.ads.core.internal.rewardverify;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.model.Network;
import com.welsalin.ads.core.api.model.SecondaryLineItem;
import com.welsalin.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.ConfigRequest;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.adconfig.model.Global;
import com.welsalin.ads.core.internal.adconfig.http.ConfigFetcher;
import com.welsalin.ads.core.internal.adcore.SdkCore;
import com.welsalin.ads.core.internal.utils.AESUtil;
import com.welsalin.ads.core.internal.utils.ConfigStore;
import com.welsalin.ads.core.internal.utils.GZIPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVerifier {

    private static final String LOG_TAG = StringDecoder.decode("");

    /**
     * Static and shared by every verification in the process, so concurrent verifications draw on
     * one retry budget; it is reset to 0 on a rewarded result and when retries run out.
     */
    static int retryCount;


    /**
     * Results come through resultCallback with the same uuid; each failure path shown here reports
     * an empty id instead of throwing.
     */
    public static void sendRewardVerify(Context context, AdLineItem adLineItem, SecondaryLineItem secondaryLineItem, String uuid, AdContentInfo.InteractionType interactionType, @NonNull final ResultCallback resultCallback) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), uuid);
            // Without an adLineItem its fields are left out of the body; a line item whose network
            // is null throws and reports an empty id.
            if (adLineItem != null) {
                body.put(StringDecoder.decode(""), adLineItem.getNetwork().getNetworkId());
                body.put(StringDecoder.decode(""), adLineItem.getLineItemId());
                body.put(StringDecoder.decode(""), adLineItem.getNetworkAdUnitId());
            }
            if (secondaryLineItem != null) {
                body.put(StringDecoder.decode(""), secondaryLineItem.geteCPM());
                Network network = secondaryLineItem.getNetwork();
                if (network != null) {
                    body.put(StringDecoder.decode(""), network.getNetworkId());
                }
                body.put(StringDecoder.decode(""), secondaryLineItem.getAdUnitId());
            }
            // A null interaction type is sent as UNKNOWN's id, so the field is always present.
            body.put(StringDecoder.decode(""), interactionType != null ? interactionType.getId() : AdContentInfo.InteractionType.UNKNOWN.getId());
            body.put(StringDecoder.decode(""), FileProvider.getStatus());
            ConfigRequest.fillDeviceInfo(context, body);
            log(StringDecoder.decode("") + body);
            Map<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // The body is compressed first and then encrypted, so the receiver must decrypt before
            // it decompresses; these keys differ from the three and four used by verifyReward.
            byte[] data = AESUtil.encrypt(GZIPUtils.compress(body.toString(), StringDecoder.decode("")), ConfigStore.getKeySeven(context), ConfigStore.getKeyEight(context));
            // 发送请求
            ((SdkCore) WelsaLinAds.getDefault()).getGlobal(new SdkCore.GetGlobalListener() {
                @Override
                public void onGlobal(Object result) {
                    // The request is only posted once the global config arrives, because the url
                    // is built from its server url.
                    Global global = (Global) result;
                    String url = global.getServerUrl().concat(StringDecoder.decode(""));
                    log(StringDecoder.decode("") + url);
                    // headers and data come from the enclosing method and are sent unchanged.
                    ConfigFetcher.post(url, headers, data, 15, new ConfigFetcher.ResponseCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                log(StringDecoder.decode("") + data);
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject root = new JSONObject(data);
                                    int status = root.optInt(StringDecoder.decode(""));
                                    // Only status 200 is accepted; the data field is then
                                    // decrypted with the app id as key and must decode to a JSON
                                    // object.
                                    if (status == 200) {
                                        String data1 = root.optString(StringDecoder.decode(""));
                                        String decrypt = AESUtil.decryptBase64(data1, WelsaLinAds.getDefault().getAppId());
                                        if (!TextUtils.isEmpty(decrypt)) {
                                            JSONObject value = new JSONObject(decrypt);
                                            String rwvvId = value.optString(StringDecoder.decode(""));
                                            // Returning here skips reportEmpty, so a successful
                                            // response is reported only once.
                                            resultCallback.onResult(uuid, rwvvId);
                                            return;
                                        } else {
                                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                                        }
                                    } else {
                                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + status);
                                    }
                                } else {
                                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            // Reached after an empty response, a status other than 200, an empty
                            // decryption or a parse exception, and each of these reports an empty
                            // id.
                            reportEmpty();
                        }

                        @Override
                        public void onFailure(int code) {
                            LogUtil.e(StringDecoder.decode(""), StringDecoder.decode("") + code);
                            reportEmpty();
                        }

                        // Reports failure as an empty id for the original uuid.
                        private void reportEmpty() {
                            resultCallback.onResult(uuid, "");
                        }
                    });
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A failure while building or encrypting the request is reported the same way as a
            // server failure.
            resultCallback.onResult(uuid, "");
        }
    }


    /**
     * Returns at once; the VerifyCallback fires later from VerifyRequestListener or
     * VerifyPollingCallback.
     */
    public static void verifyReward(Context context, AdLineItem adLineItem, SecondaryLineItem secondaryItem, @NonNull final RewardVerifier.VerifyCallback callback) {
        ((SdkCore) WelsaLinAds.getDefault()).getGlobal(new VerifyRequestListener(adLineItem, secondaryItem, context, callback));
    }

    public interface VerifyCallback {
        /**
         * Values passed in the code shown: true with 1 on success, false with 19 for request or
         * response failures, and false with 20 once retries run out.
         */
        void onVerified(boolean success, int delayMillis);
    }

    public interface ResultCallback {
        /**
         * rwvvId is empty when the request or the response failed.
         */
        void onResult(String uuid, String rwvvId);
    }

    /**
     * Does nothing with msg, but callers still build the concatenated message before calling it.
     */
    static void log(String msg) {
    }
}
