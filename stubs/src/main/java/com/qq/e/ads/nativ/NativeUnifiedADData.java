// Stand-in for a GDT native ad: a plain large-image ad with no images to fetch. Once bound, it
// reports its exposure when the container is attached and a click on any bound view. Win/loss
// notices are accepted and logged.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {
    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private boolean exposed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "Ad " + posId + "-" + index;
    }

    public String getDesc() {
        return "Native ad " + (index + 1);
    }

    public String getCTAText() {
        return "Open";
    }

    /**
     * No icon or image URL is given, where real ads carry them, so image loading code gets null or
     * an empty list.
     */
    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public String getECPMLevel() {
        return "100";
    }

    public int getECPM() {
        return 100;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getAppScore() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public double getAppPrice() {
        return 0;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> creativeViews) {
        bindClicks(clickViews);
        bindClicks(creativeViews);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void bindCTAViews(List<View> views) {
        bindClicks(views);
    }

    private void bindClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * Reports only init and start and plays nothing, while the real SDK plays the video in the
     * media view.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoInit();
            listener.onVideoStart();
        });
    }

    /**
     * Only logged; the real SDK reports bid results to its server.
     */
    public void sendWinNotification(int price) {
        Log.d("GDTStub", "native win notice " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDTStub", "native loss notice " + price + " reason " + reason);
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
    }
}
