// Stand-in for the Toutiao ad SDK's loader: each load with a code id answers with stand-in ads (as
// many as the slot's ad count) through the listener's load callbacks; an empty code id answers
// onError(40006). Callbacks run on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Only an empty code id fails here; the SDK can also report errors such as no fill.
     */
    private boolean answerError(AdSlot slot, ErrorListener listener) {
        if (TextUtils.isEmpty(slot.codeId)) {
            StandInAd.post(() -> listener.onError(40006, "empty code id"));
            return true;
        }
        return false;
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (answerError(slot, listener)) {
            return;
        }
        StandInAd.post(() -> {
            List<TTNativeExpressAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                list.add(new TTNativeExpressAd(context, slot.codeId));
            }
            listener.onNativeExpressAdLoad(list);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (answerError(slot, listener)) {
            return;
        }
        StandInAd.post(() -> {
            List<TTNativeAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                list.add(new TTNativeAd(context, slot.codeId));
            }
            listener.onNativeAdLoad(list);
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (answerError(slot, listener)) {
            return;
        }
        StandInAd.post(() -> {
            List<TTDrawFeedAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                list.add(new TTDrawFeedAd(context, slot.codeId));
            }
            listener.onDrawFeedAdLoad(list);
        });
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        if (!answerError(slot, listener)) {
            StandInAd.post(() -> listener.onBannerAdLoad(new TTBannerAd(context, slot.codeId)));
        }
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        if (!answerError(slot, listener)) {
            StandInAd.post(() -> listener.onInteractionAdLoad(new TTInteractionAd(context, slot.codeId)));
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (!answerError(slot, listener)) {
            StandInAd.post(() -> {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot.codeId);
                listener.onFullScreenVideoAdLoad(ad);
                // Both cached callbacks come right after the load here; the SDK sends them once
                // the video file is downloaded.
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!answerError(slot, listener)) {
            StandInAd.post(() -> {
                TTRewardVideoAd ad = new TTRewardVideoAd(context, slot.codeId);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }
    }

    /**
     * The timeout argument is ignored in this stub, so onTimeout is never called; the SDK calls it
     * when a splash load runs past the timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (!answerError(slot, listener)) {
            StandInAd.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
        }
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }
}
