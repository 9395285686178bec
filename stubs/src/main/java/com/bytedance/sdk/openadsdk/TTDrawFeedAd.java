// Stand-in for a Toutiao draw (full-screen video feed) ad: a native stand-in ad whose video settings are accepted.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class TTDrawFeedAd extends TTNativeAd {

    TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setPauseIcon(Bitmap icon, int size) {
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
    }

    public interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
