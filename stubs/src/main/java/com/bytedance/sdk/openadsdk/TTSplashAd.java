// Stand-in for a Toutiao splash ad: its view reports onAdShow when attached, onAdClicked for a click
// and onAdSkip for a long click (the skip button), and onAdTimeOver five seconds after it was shown.
// Its creative (title, description, image and landing URL) is made from the code id it was loaded for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd extends StandInAd {
    private AdInteractionListener listener;
    private View view;
    private boolean finished;

    TTSplashAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public String getDescription() {
        return "Splash ad";
    }

    public String getImageUrl() {
        return "https://example.com/image/" + codeId + ".png";
    }

    public String getClickUrl() {
        return "https://example.com/app/" + codeId + ".apk";
    }

    public View getSplashView() {
        if (view == null) {
            view = createView(() -> {
                listener.onAdShow(view, getInteractionType());
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!finished) {
                        finished = true;
                        listener.onAdTimeOver();
                    }
                }, 5000);
            });
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, getInteractionType());
                download();
            });
            view.setOnLongClickListener(v -> {
                if (!finished) {
                    finished = true;
                    listener.onAdSkip();
                }
                return true;
            });
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
