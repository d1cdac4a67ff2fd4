// Stand-in for AndroidX RecyclerView: LinearLayoutManager, a list in one direction, optionally
// from the end.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;
    final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /** scrollToPosition */
    public void v0(int position) {
        // Without a RecyclerView nothing happens, whereas AndroidX keeps the position for the next
        // layout.
        if (recyclerView != null) {
            recyclerView.scrollToItem(position, false);
        }
    }
}
