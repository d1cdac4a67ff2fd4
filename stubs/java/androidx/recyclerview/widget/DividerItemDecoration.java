// Stand-in for AndroidX RecyclerView: DividerItemDecoration, a drawable drawn between the items.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DividerItemDecoration {
    /** mDivider: the drawable between items; null takes the theme's android:listDivider */
    public Drawable a;

    public DividerItemDecoration(Context context) {
    }
}
