// Stand-in for the Mintegral ad SDK's media view of a native ad.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MBMediaView extends FrameLayout {
    public MBMediaView(Context context) {
        super(context);
    }
}
