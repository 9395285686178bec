// Stand-in for the KuaiShou ad SDK's entry point. Its loader answers on the main looper: with
// the scene's number of ads for a position id above 0, and with error 40003 (no ad) otherwise.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import standin.StandInAdView;

public class KsAdSDK {

    static final int NO_AD = 40003;

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            answer(scene, listener::onError, () -> listener.onNativeAdLoad(ads(scene, KsNativeAd::new)));
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            answer(scene, listener::onError, () -> listener.onFeedAdLoad(ads(scene, KsFeedAd::new)));
        }

        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            answer(scene, listener::onError, () -> listener.onDrawAdLoad(ads(scene, KsDrawAd::new)));
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            answer(scene, listener::onError, () -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
            });
        }
    };

    private interface ErrorCallback {
        void onError(int code, String msg);
    }

    /**
     * Answers with no network request: a position id above 0 always gets ads and any other gets
     * error 40003, while the real SDK fetches ads from its servers.
     */
    private static void answer(KsScene scene, ErrorCallback error, Runnable ads) {
        StandInAdView.runOnMain(() -> {
            if (scene.posId > 0) {
                ads.run();
            } else {
                error.onError(NO_AD, "no ad for position " + scene.posId);
            }
        });
    }

    private static <T> List<T> ads(KsScene scene, LongFunction<T> create) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(create.apply(scene.posId));
        }
        return ads;
    }

    /**
     * Only checks for a non-empty app id and starts nothing, unlike the real SDK.
     */
    public static boolean init(Context context, SdkConfig config) {
        return config.appId != null && !config.appId.isEmpty();
    }

    public static String getSDKVersion() {
        return "3.3.44";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
