// Stand-in for AndroidX ViewPager2: one holder per item of a RecyclerView.Adapter, the current
// page shown, with the page-change callbacks told of each change of page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ViewPager2 extends FrameLayout {
    private final ArrayList<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            for (int position = start; position < start + count && position < holders.size(); position++) {
                adapter.bindViewHolder(holders.get(position), position);
            }
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            rebuild();
        }
    };
    private RecyclerView.Adapter adapter;
    private int currentItem;
    private int pageMargin;
    private boolean firstSelectPending;

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        e(item, true, false);
    }

    /** setCurrentItemInternal(item, smoothScroll, ...): shows the page and tells the callbacks */
    public void e(int item, boolean smoothScroll, boolean always) {
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item == currentItem && !always) {
            return;
        }
        currentItem = item;
        show();
        dispatchSelected();
    }

    /** Every page is kept here, so the limit changes nothing. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setPageTransformer(MarginPageTransformer transformer) {
        // Sets half the margin on each side of every page through its layout params, where the
        // real transformer shifts each page by translation as it scrolls.
        pageMargin = transformer != null ? transformer.marginPx : 0;
        for (RecyclerView.ViewHolder holder : holders) {
            applyMargin(holder.itemView);
        }
    }

    /** registerOnPageChangeCallback */
    public void c(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    /** unregisterOnPageChangeCallback */
    public void f(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        clear();
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int position = 0; position < count; position++) {
            // One holder is made for every item and none is reused, where the real pager's
            // RecyclerView keeps and recycles only nearby holders.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
            holders.add(holder);
            View page = holder.itemView;
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            addView(page);
            applyMargin(page);
            adapter.bindViewHolder(holder, position);
        }
        int item = Math.max(0, Math.min(currentItem, count - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        show();
        if (changed) {
            dispatchSelected();
        } else if (count > 0 && !isLaidOut()) {
            // As the real pager, the first page is told as selected on the first layout.
            firstSelectPending = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstSelectPending) {
            firstSelectPending = false;
            post(this::dispatchSelected);
        }
    }

    @SuppressWarnings("unchecked")
    private void clear() {
        for (RecyclerView.ViewHolder holder : holders) {
            removeView(holder.itemView);
            adapter.onViewRecycled(holder);
        }
        holders.clear();
    }

    private void applyMargin(View page) {
        if (page.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) page.getLayoutParams();
            params.leftMargin = pageMargin / 2;
            params.rightMargin = pageMargin / 2;
            page.setLayoutParams(params);
        }
    }

    private void show() {
        for (int i = 0; i < holders.size(); i++) {
            // Pages besides the current one are hidden, not laid side by side and scrolled.
            holders.get(i).itemView.setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }

    private void dispatchSelected() {
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.c(currentItem);
            // onPageScrolled always follows with no offset, and no scroll state is told, as this
            // callback type lacks the real onPageScrollStateChanged.
            callback.b(0f, currentItem, 0);
        }
    }

    /** Told of each change of page. */
    public abstract static class OnPageChangeCallback {
        /** onPageScrolled(position, positionOffset, positionOffsetPixels) */
        public void b(float positionOffset, int position, int positionOffsetPixels) {
        }

        /** onPageSelected(position) */
        public void c(int position) {
        }
    }
}
