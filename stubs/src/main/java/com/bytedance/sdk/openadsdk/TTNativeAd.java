// Stand-in for a Toutiao native ad: a large-image (mode 3) download ad with no images to fetch.
// Once registered, it reports onAdShow when the container is attached, onAdClicked for a click on a
// click view and onAdCreativeClick for one on a creative view. Callbacks run on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd extends StandInAd {

    TTNativeAd(Context context, String codeId) {
        super(context, codeId);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public String getDescription() {
        return "Native ad";
    }

    public String getButtonText() {
        return "Download";
    }

    public String getSource() {
        return "stand-in";
    }

    public int getImageMode() {
        return 3;
    }

    /**
     * Always null in this stub, and getImageList and getAdLogo give an empty list and null, unlike
     * the real SDK, which hands back the loaded ad's icon, images and logo.
     */
    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getAppScore() {
        return 0;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdView() {
        return createView(() -> {
        });
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(TTNativeAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    listener.onAdClicked(v, this);
                    download();
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (clickViews == null || !clickViews.contains(view)) {
                    view.setOnClickListener(v -> {
                        listener.onAdCreativeClick(v, this);
                        download();
                    });
                }
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
