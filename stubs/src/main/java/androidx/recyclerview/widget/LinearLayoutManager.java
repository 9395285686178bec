// Stand-in for androidx LinearLayoutManager (outside library): the vertical layout the RecyclerView
// stand-in always uses.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
