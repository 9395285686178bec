// Stand-in for a Toutiao express ad: render() answers onRenderSuccess; its view reports onAdShow
// when attached and onAdClicked when clicked; showInteractionExpressAd() shows it at once (show,
// click, dismiss). The dislike callback runs when the dislike reason is chosen on the view (a long
// click). Callbacks run on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTNativeExpressAd extends StandInAd {
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers onRenderSuccess with a fixed 320 by 50 size and never onRenderFail, where the
     * real SDK renders the ad and reports its actual size or a failure.
     */
    public void render() {
        post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(getExpressAdView(), 320, 50);
            }
        });
    }

    public View getExpressAdView() {
        if (view == null) {
            view = createView(() -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            });
            view.setOnClickListener(v -> click());
            view.setOnLongClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "dislike", false);
                }
                return true;
            });
        }
        return view;
    }

    private void click() {
        if (listener != null) {
            listener.onAdClicked(view, getInteractionType());
            download();
        }
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public int getImageMode() {
        return 3;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * The listener is dropped in this stub, so no video callback ever fires, unlike the real SDK.
     */
    public void setVideoAdListener(ExpressVideoAdListener videoAdListener) {
    }

    public void showInteractionExpressAd(Activity activity) {
        post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow(getExpressAdView(), getInteractionType());
            click();
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public static class DislikeInfo {
        public List<FilterWord> getFilterWords() {
            return Collections.singletonList(new FilterWord());
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
