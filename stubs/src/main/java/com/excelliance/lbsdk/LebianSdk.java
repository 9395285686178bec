// Stand-in for the LeBian update SDK. It has no update source: a query answers on the main looper
// with NO_UPDATE once the privacy check was passed, and with PRIVACY_NOT_CHECKED before.
package com.excelliance.lbsdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LebianSdk {

    public static final int NO_UPDATE = 0;
    public static final int PRIVACY_NOT_CHECKED = -1;

    private static boolean privacyChecked;

    public static void setPrivacyChecked(Application application, Context context) {
        privacyChecked = true;
    }

    public static void queryUpdate(Context context, final IQueryUpdateCallback callback, String extra) {
        final int result = privacyChecked ? NO_UPDATE : PRIVACY_NOT_CHECKED;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onUpdateResult(result);
                }
            });
        }
    }
}
