// Stand-in for AndroidX ViewPager: pages from a PagerAdapter, one shown at a time, with the
// page-change listeners told of each change of page.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;

    /** mFirstLayout: true until the pages have been laid out once (pages show at once here) */
    public boolean K = true;

    private PagerAdapter adapter;
    private int currentItem;
    private final ArrayList<Object> pages = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final ArrayList<OnAdapterChangeListener> adapterListeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = this.adapter;
        if (old != null) {
            synchronized (old) {
                old.b = null;
            }
            for (int i = 0; i < pages.size(); i++) {
                old.a(this, i, pages.get(i));
            }
            pages.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            synchronized (adapter) {
                adapter.b = observer;
            }
            populate();
        }
        for (OnAdapterChangeListener listener : new ArrayList<>(adapterListeners)) {
            listener.onAdapterChanged(this, old, adapter);
        }
        // Unlike the real pager, setting an adapter tells the listeners of a selected page and an
        // idle state.
        dispatchSelected();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        v(item, 0, true, false);
    }

    /** setCurrentItemInternal(item, velocity, smoothScroll, always) */
    public void v(int item, int velocity, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.c() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.c() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        showCurrent();
        // always alone also dispatches here; the real pager tells onPageSelected only when the
        // item changes.
        if (changed || always) {
            dispatchSelected();
        }
    }

    /** addOnPageChangeListener */
    public void b(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        K = false;
    }

    private void dataSetChanged() {
        int count = adapter.c();
        ArrayList<Object> kept = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            Object page = pages.get(i);
            if (i < count && adapter.d() != PagerAdapter.POSITION_NONE) {
                kept.add(page);
            } else {
                adapter.a(this, i, page);
            }
        }
        pages.clear();
        pages.addAll(kept);
        int item = Math.max(0, Math.min(currentItem, count - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed) {
            dispatchSelected();
        }
    }

    private void populate() {
        // Makes every page at once; the real pager makes only those within the offscreen limit of
        // the current one.
        for (int i = pages.size(); i < adapter.c(); i++) {
            pages.add(adapter.f(this, i));
        }
        showCurrent();
    }

    private void showCurrent() {
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            int position = -1;
            for (int i = 0; i < pages.size(); i++) {
                if (adapter.g(child, pages.get(i))) {
                    position = i;
                    break;
                }
            }
            // Other pages are hidden, not laid side by side and scrolled.
            child.setVisibility(position == currentItem ? VISIBLE : GONE);
        }
    }

    private void dispatchSelected() {
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.c(currentItem);
            listener.b(0f, currentItem);
            // The real pager tells a scroll state only when it changes.
            listener.d(SCROLL_STATE_IDLE);
        }
    }

    /** Hears of changes of page. */
    public interface OnPageChangeListener {
        /** onPageScrolled(positionOffset, position) */
        void b(float positionOffset, int position);

        /** onPageSelected(position) */
        void c(int position);

        /** onPageScrollStateChanged(state) */
        void d(int state);
    }

    /** Hears when the pager is given another adapter. */
    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
