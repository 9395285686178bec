// Stand-in for the GDT ad SDK's splash: fetchAdOnly() answers onADLoaded (valid 30 minutes, on the
// elapsedRealtime clock) with a position id, or onNoAD for an empty one; showAd(container) adds a
// plain view, reports present and exposure, ticks each second through the fetch delay and then
// dismisses (zooming out first when the listener supports it). A click on the view reports a click.
// All callbacks run on the main looper. Win/loss notices are accepted and logged.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay > 0 ? fetchDelay : 5000;
    }

    public void fetchAdOnly() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "empty position id"));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            handler.post(() -> listener.onNoAD(new AdError(4014, "no ad to show")));
            return;
        }
        TextView view = new TextView(context);
        view.setText("Splash " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick(fetchDelay);
        });
    }

    private void tick(long left) {
        listener.onADTick(Math.max(left, 0));
        if (left > 0) {
            handler.postDelayed(() -> tick(left - 1000), 1000);
            return;
        }
        if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
            ((SplashADZoomOutListener) listener).onZoomOut();
        }
        listener.onADDismissed();
    }

    public String getECPMLevel() {
        return loaded ? "100" : null;
    }

    public int getECPM() {
        return loaded ? 100 : -1;
    }

    public Bitmap getZoomOutBitmap() {
        return null;
    }

    public void zoomOutAnimationFinish() {
        if (listener instanceof SplashADZoomOutListener) {
            ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
        }
    }

    public void sendWinNotification(int price) {
        Log.d("GDTStub", "splash win notice " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDTStub", "splash loss notice " + price + " reason " + reason);
    }
}
