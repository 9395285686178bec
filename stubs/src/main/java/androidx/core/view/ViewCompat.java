// Stand-in for androidx.core's ViewCompat (an AAR that is not served as a jar): the one call the SDK makes.
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static boolean isAttachedToWindow(View view) {
        return view != null && view.isAttachedToWindow();
    }
}
