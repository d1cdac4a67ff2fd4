// Stand-in for AndroidX SearchView: the framework SearchView (a LinearLayout with a query field).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This is a framework SearchView here, while the AndroidX SearchView is a separate
 * LinearLayoutCompat subclass.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
