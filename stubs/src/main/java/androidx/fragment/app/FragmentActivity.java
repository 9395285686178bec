// Stand-in for androidx.fragment's FragmentActivity (an AAR that is not served as a jar): the SDK's
// full-screen activities only use the plain Activity behaviour, so this is an Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
