// Stand-in for circleindicator: CircleIndicator3, one dot per page of a ViewPager2, the current one opaque.
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class CircleIndicator3 extends LinearLayout {
    private ViewPager2 pager;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            createDots();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            createDots();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            createDots();
        }
    };

    public CircleIndicator3(Context context) {
        this(context, null);
    }

    public CircleIndicator3(Context context, AttributeSet attrs) {
        // Layout attributes for dot size, drawable and animator are ignored here, unlike
        // CircleIndicator3; dots are fixed 5dp dark grey circles.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager2 viewPager) {
        pager = viewPager;
        // Each call adds another page callback here, while CircleIndicator3 unregisters its single
        // callback before registering it again.
        pager.c(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void c(int position) {
                select(position);
            }
        });
        createDots();
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return observer;
    }

    private void createDots() {
        removeAllViews();
        RecyclerView.Adapter<?> adapter = pager != null ? pager.getAdapter() : null;
        int count = adapter != null ? adapter.getItemCount() : 0;
        int size = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.DKGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size, 0, size, 0);
            addView(view, params);
        }
        select(pager != null ? pager.getCurrentItem() : 0);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
