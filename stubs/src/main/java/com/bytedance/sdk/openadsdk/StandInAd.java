// Shared part of the Toutiao ad stand-ins (not a class of the real SDK): every stand-in ad is an
// app-download ad (interaction type 4). Setting a download listener reports idle; a click on the ad
// runs a download through active, finished and installed. Callbacks run on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

abstract class StandInAd {
    final Context context;
    final String codeId;
    private TTAppDownloadListener downloadListener;

    StandInAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        if (listener != null) {
            post(listener::onIdle);
        }
    }

    public int getInteractionType() {
        return 4;
    }

    String getTitle() {
        return "Ad " + codeId;
    }

    /** Runs the download that a click on a download ad starts. */
    void download() {
        TTAppDownloadListener listener = downloadListener;
        if (listener == null) {
            return;
        }
        String appName = getTitle();
        String fileName = codeId + ".apk";
        listener.onDownloadActive(100, 50, fileName, appName);
        listener.onDownloadFinished(100, fileName, appName);
        listener.onInstalled(fileName, appName);
    }

    /** A plain view showing the title; onShow runs when it is attached to a window. */
    View createView(Runnable onShow) {
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
