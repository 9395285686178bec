// Stand-in for the Baidu ad SDK's native ad loader: it answers on the main looper with an ad,
// or with a failure for an empty placement id.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAdView;

public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    /** The stand-in's code for a request without a placement id. */
    static final int EMPTY_PLACE_ID = 1;

    private final String placeId;

    public BaiduNativeManager(Context context, String placeId, boolean isCacheVideo) {
        this.placeId = placeId;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        StandInAdView.runOnMain(() -> {
            if (placeId == null || placeId.isEmpty()) {
                listener.onNativeFail(EMPTY_PLACE_ID, "ad place id is empty");
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse(placeId));
            listener.onNativeLoad(ads);
        });
    }
}
