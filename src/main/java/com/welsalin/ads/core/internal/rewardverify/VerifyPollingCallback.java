/*
 * Handles the response to one verification POST and keeps the request so it can be sent again. A
 * status-200 response is decrypted with the app id and a boolean is read from it. A true value
 * reports success and resets the shared counter. A false value schedules a RetryVerifyTask on the
 * main looper after 2000 ms while the counter allows it, and otherwise reports failure with 20.
 * Every other failure reports 19.
 */
package com.welsalin.ads.core.internal.rewardverify;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.adconfig.http.ConfigFetcher;
import com.welsalin.ads.core.internal.utils.AESUtil;

import java.util.Map;

import org.json.JSONObject;

class VerifyPollingCallback implements ConfigFetcher.ResponseCallback {
    /**
     * The listener, headers, body, url and id are kept so RetryVerifyTask can resend the same
     * encrypted request through the same listener.
     */
    final VerifyRequestListener listener;
    final Map headers;
    final byte[] body;
    final String url;
    final String rwvvId;

    VerifyPollingCallback(VerifyRequestListener listener, Map headers, byte[] body, String url, String rwvvId) {
        this.listener = listener;
        this.headers = headers;
        this.body = body;
        this.url = url;
        this.rwvvId = rwvvId;
    }

    @Override
    public void onSuccess(String data) {
        try {
            RewardVerifier.log(StringDecoder.decode("") + data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject root = new JSONObject(data);
                int status = root.optInt(StringDecoder.decode(""));
                if (status == 200) {
                    String data1 = root.optString(StringDecoder.decode(""));
                    String decrypt = AESUtil.decryptBase64(data1, WelsaLinAds.getDefault().getAppId());
                    if (!TextUtils.isEmpty(decrypt)) {
                        JSONObject value = new JSONObject(decrypt);
                        boolean isReward = value.optBoolean(StringDecoder.decode(""));
                        if (isReward) {
                            // Reset so the next verification starts with a full retry budget.
                            RewardVerifier.retryCount = 0;
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            // Success goes to the original VerifyCallback held by the listener.
                            listener.callback.onVerified(true, 1);
                            return;
                        }
                        // Starting from 0, false results retry while the counter is 0, 1 and 2,
                        // and RetryVerifyTask raises it to 1, 2 and 3. The fourth false result
                        // sees 3 and fails, so at most four requests are sent.
                        if (RewardVerifier.retryCount <= 2) {
                            new Handler(Looper.getMainLooper()).postDelayed(new RetryVerifyTask(this), 2000 /* delayMillis */);
                            return;
                        } else {
                            LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                            // Reset before reporting, so a later verification is not blocked by
                            // this one's exhausted budget.
                            RewardVerifier.retryCount = 0;
                            notifyFailure(20);
                        }
                    } else {
                        LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        notifyFailure(19);
                    }
                } else {
                    LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + status);
                    notifyFailure(19);
                }
            } else {
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode(""));
                notifyFailure(19);
            }
        } catch (Exception | Error e) {
            // An exception here is only printed, and no callback is invoked for this attempt.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code) {
        LogUtil.e(StringDecoder.decode(""), StringDecoder.decode("") + code);
        notifyFailure(19);
    }

    /**
     * Reports a failed verification and passes the given code as the second argument.
     */
    private void notifyFailure(int delay) {
        listener.callback.onVerified(false, delay);
    }

}
