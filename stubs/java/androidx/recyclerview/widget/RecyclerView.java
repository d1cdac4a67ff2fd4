// Stand-in for AndroidX RecyclerView: a scrolling list that asks its adapter for one holder per
// item, binds it, reuses holders of the same view type and lays them out anew on each notify.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final LinearLayout items;
    private FrameLayout scroller;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    /**
     * Each notification is applied at once while notify runs, not on the next layout pass as in
     * AndroidX. Before setAdapter's posted build, only onChanged acts, because that build reads
     * the adapter anew anyway.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            if (built) rebind(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            if (built) insert(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            if (built) remove(start, count);
        }
    };
    private Adapter adapter;
    private boolean reverse;
    private boolean busy;
    /** False from setAdapter until its rows are first made; changes before then are left to that first build. */
    private boolean built = true;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.orientation });
        int orientation = a.getInt(0, VERTICAL);
        a.recycle();
        items = new LinearLayout(context);
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        if (scroller != null && items.getOrientation() == orientation) {
            return;
        }
        if (scroller != null) {
            scroller.removeView(items);
            removeView(scroller);
        }
        items.setOrientation(orientation);
        scroller = orientation == HORIZONTAL ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(items, new LayoutParams(orientation == HORIZONTAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                orientation == HORIZONTAL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
                setOrientation(linear.orientation);
                if (reverse != linear.reverseLayout) {
                    reverse = linear.reverseLayout;
                    rebuild();
                }
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        // Holders of the old adapter are never handed to the new one.
        for (ViewHolder holder : holders) {
            recycle(holder);
        }
        holders.clear();
        items.removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // As in a laid-out RecyclerView, the first rows are made and bound once the caller is done (on the next layout).
        built = false;
        post(this::rebuild);
    }

    /** The hint changes nothing here: every change is laid out anew. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(DividerItemDecoration decoration) {
        Drawable divider = decoration.a;
        if (divider == null) {
            // A later decoration replaces the divider of an earlier one, whereas AndroidX draws
            // every added decoration.
            TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.listDivider });
            divider = a.getDrawable(0);
            a.recycle();
        }
        items.setDividerDrawable(divider);
        items.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
    }

    /** addItemDecoration */
    public void i(DividerItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    /** findViewHolderForAdapterPosition: the bound holder of that position, or null. */
    public ViewHolder I(int position) {
        // Any position that has a holder answers, on screen or not, because every item is bound.
        // AndroidX gives null for items outside the laid-out range.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** smoothScrollToPosition */
    public void h0(int position) {
        scrollToItem(position, true);
    }

    void scrollToItem(int position, boolean smooth) {
        // A position with no holder, including any position asked for between setAdapter and its
        // posted build, is dropped. AndroidX's scrollToPosition keeps such a position for the next
        // layout.
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View view = holders.get(position).itemView;
        Runnable scroll = () -> {
            int x = items.getOrientation() == HORIZONTAL ? view.getLeft() : 0;
            int y = items.getOrientation() == HORIZONTAL ? 0 : view.getTop();
            if (scroller instanceof ScrollView) {
                if (smooth) ((ScrollView) scroller).smoothScrollTo(x, y); else scroller.scrollTo(x, y);
            } else {
                if (smooth) ((HorizontalScrollView) scroller).smoothScrollTo(x, y); else scroller.scrollTo(x, y);
            }
        };
        if (isLaidOut() && !isLayoutRequested()) {
            scroll.run();
        } else {
            post(scroll);
        }
    }

    private int childIndex(int position) {
        return reverse ? items.getChildCount() - position : position;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (busy) {
            post(this::rebuild);
            return;
        }
        busy = true;
        built = true;
        try {
            SparseArray<ArrayDeque<ViewHolder>> scrap = new SparseArray<>();
            for (ViewHolder holder : holders) {
                ArrayDeque<ViewHolder> list = scrap.get(holder.itemViewType);
                if (list == null) scrap.put(holder.itemViewType, list = new ArrayDeque<>());
                list.add(holder);
            }
            holders.clear();
            items.removeAllViews();
            int count = adapter != null ? adapter.getItemCount() : 0;
            // Every position gets a view and is bound now, not only the visible ones as in
            // AndroidX, so each item of a long list holds a view.
            for (int position = 0; position < count; position++) {
                ArrayDeque<ViewHolder> list = scrap.get(adapter.getItemViewType(position));
                ViewHolder holder = list != null && !list.isEmpty() ? list.poll()
                        : adapter.createViewHolder(this, adapter.getItemViewType(position));
                holders.add(holder);
                detach(holder.itemView);
                items.addView(holder.itemView, childIndex(position));
                adapter.bindViewHolder(holder, position);
            }
            for (int i = 0; i < scrap.size(); i++) {
                for (ViewHolder holder : scrap.valueAt(i)) {
                    recycle(holder);
                }
            }
        } finally {
            busy = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void rebind(int start, int count, Object payload) {
        if (busy) {
            post(() -> rebind(start, count, payload));
            return;
        }
        busy = true;
        try {
            // At most one payload reaches onBindViewHolder, and the rebind happens during the
            // notify call. AndroidX binds on the next layout pass with all payloads gathered since
            // the last one.
            List<Object> payloads = payload == null ? Collections.emptyList() : Collections.singletonList(payload);
            for (int position = start; position < start + count && position < holders.size(); position++) {
                ViewHolder holder = holders.get(position);
                holder.position = position;
                adapter.onBindViewHolder(holder, position, payloads);
            }
        } finally {
            busy = false;
        }
    }

    private void insert(int start, int count) {
        if (busy || start > holders.size()) {
            rebuild();
            return;
        }
        busy = true;
        try {
            for (int position = start; position < start + count; position++) {
                ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(position));
                items.addView(holder.itemView, childIndex(position));
                holders.add(position, holder);
                adapter.bindViewHolder(holder, position);
            }
            renumber();
        } finally {
            busy = false;
        }
    }

    private void remove(int start, int count) {
        if (busy) {
            post(this::rebuild);
            return;
        }
        for (int i = 0; i < count && start < holders.size(); i++) {
            ViewHolder holder = holders.remove(start);
            items.removeView(holder.itemView);
            recycle(holder);
        }
        renumber();
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    @SuppressWarnings("unchecked")
    private void recycle(ViewHolder holder) {
        holder.position = -1;
        if (holder.owner != null) {
            holder.owner.onViewRecycled(holder);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Places and scrolls the items; LinearLayoutManager is the one kind here. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    /** Hears of changes to an adapter's items. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /** Makes and binds the holders of a list's items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            holder.owner = this;
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeInserted(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeRemoved(position, 1);
        }
    }

    /** One item's view and where it sits in the adapter. */
    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = -1;
        Adapter owner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAbsoluteAdapterPosition() {
            return position;
        }
    }
}
