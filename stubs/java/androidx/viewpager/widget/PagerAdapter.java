// Stand-in for AndroidX ViewPager: PagerAdapter, which makes and removes the pages of a ViewPager.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    /** mObservable: observers registered by others (tabs) */
    public final DataSetObservable a = new DataSetObservable();
    /** mViewPagerObserver: the observer of the pager showing this adapter */
    public DataSetObserver b;

    /** destroyItem(container, position, object) */
    public abstract void a(ViewGroup container, int position, Object object);

    /** getCount */
    public abstract int c();

    /** getItemPosition(object): POSITION_UNCHANGED by default */
    public int d() {
        // Takes no page, unlike the real getItemPosition, so every page gets the same answer.
        return POSITION_UNCHANGED;
    }

    /** getPageTitle */
    public CharSequence e(int position) {
        return null;
    }

    /** instantiateItem(container, position) */
    public abstract Object f(ViewGroup container, int position);

    /** isViewFromObject(view, object) */
    public abstract boolean g(View view, Object object);

    public void notifyDataSetChanged() {
        synchronized (this) {
            if (b != null) {
                b.onChanged();
            }
        }
        a.notifyChanged();
    }
}
