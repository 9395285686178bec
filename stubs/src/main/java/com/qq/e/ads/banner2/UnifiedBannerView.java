// Stand-in for the GDT ad SDK's banner view: a load with a position id answers onADReceive (an empty
// id answers onNoAD) on the main looper; the view reports its exposure when attached and a click
// when clicked. Win/loss notices are accepted and logged.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> {
            listener.onADClicked();
            listener.onADLeftApplication();
        });
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "empty position id"));
            } else {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public String getECPMLevel() {
        return loaded ? "100" : null;
    }

    public int getECPM() {
        return loaded ? 100 : -1;
    }

    public void sendWinNotification(int price) {
        Log.d("GDTStub", "banner win notice " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDTStub", "banner loss notice " + price + " reason " + reason);
    }

    public void destroy() {
        loaded = false;
    }
}
