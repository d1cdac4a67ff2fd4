// Stand-in for Material's TabLayout: a row of tab titles taken from a ViewPager's adapter; a tap
// on a tab shows its page and the tab of the current page is marked.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Rebuilds one TextView per adapter page whenever the adapter or its data changes, and marks the
 * current page's tab in bold at full opacity instead of drawing an indicator; a tap on a tab sets
 * the pager's current item.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int mode = MODE_FIXED;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void b(float positionOffset, int position) {
        }

        @Override
        public void c(int position) {
            select(position);
        }

        @Override
        public void d(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // A null pager throws here, and a second call leaves the listeners on the earlier pager;
        // the real method accepts null and unhooks its old pager.
        this.viewPager = viewPager;
        viewPager.b(pageListener);
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> setAdapter(newAdapter));
        setAdapter(viewPager.getAdapter());
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    private void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.a.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.a.registerObserver(observer);
        }
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        int count = adapter != null ? adapter.c() : 0;
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.e(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            int position = i;
            tab.setOnClickListener(view -> viewPager.setCurrentItem(position));
            strip.addView(tab, tabParams());
        }
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
