// Stand-in for a GDT express ad view: render() answers onRenderSuccess on the main looper; the view
// reports its exposure when attached and a click when clicked. Win/loss notices are accepted and logged.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;
    private boolean exposed;

    NativeExpressADView(Context context, String posId, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        String title = "Ad " + posId + "-" + index;
        data = new AdData() {
            public int getAdPatternType() {
                return 1;
            }

            public String getECPMLevel() {
                return "100";
            }

            public int getECPM() {
                return 100;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return "Express ad " + (index + 1);
            }

            public int getVideoDuration() {
                return 0;
            }
        };
        TextView text = new TextView(context);
        text.setText(title);
        addView(text);
        setOnClickListener(v -> listener.onADClicked(this));
    }

    /**
     * Always succeeds at once; the real view renders a template and may answer onRenderFail.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public AdData getBoundData() {
        return data;
    }

    /**
     * The listener is dropped, so no video event fires, unlike the real view.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    public String getECPMLevel() {
        return data.getECPMLevel();
    }

    public int getECPM() {
        return data.getECPM();
    }

    /**
     * Only logged; the real SDK reports bid results to its server.
     */
    public void sendWinNotification(int price) {
        Log.d("GDTStub", "express win notice " + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("GDTStub", "express loss notice " + price + " reason " + reason);
    }

    public void destroy() {
        removeAllViews();
    }
}
