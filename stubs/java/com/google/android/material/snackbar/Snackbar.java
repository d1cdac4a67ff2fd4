// Stand-in for Material's Snackbar: a one-line message bar shown at the bottom of the nearest
// CoordinatorLayout (or the window's content frame) for the given time.
package com.google.android.material.snackbar;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

/**
 * Finds a parent as the real make does and adds a plain TextView at its bottom; a new bar removes
 * the one showing at once, and a timed dismiss is posted unless the duration is LENGTH_INDEFINITE.
 */
public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The theme attributes of the bar: its background and its text colour. */
    public static final int[] B = { android.R.attr.colorForeground, android.R.attr.colorBackground };

    private static WeakReference<Snackbar> current = new WeakReference<>(null);

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        TypedArray a = parent.getContext().obtainStyledAttributes(B);
        view.setBackgroundColor(a.getColor(0, 0xFF323232));
        view.setTextColor(a.getColor(1, 0xFFFFFFFF));
        a.recycle();
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics()));
        view.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        view.setMaxLines(2);
        view.setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; ) {
            if (v instanceof CoordinatorLayout) {
                parent = (ViewGroup) v;
                break;
            }
            if (v instanceof FrameLayout) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) break;
            }
            ViewParent next = v.getParent();
            v = next instanceof View ? (View) next : null;
        }
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /** make(view, text, duration) */
    public static Snackbar h(View view, CharSequence text, int duration) {
        return make(view, text, duration);
    }

    /** Shows the bar in place of the one showing, and takes it away when its time is up. */
    public void show() {
        Snackbar previous = current.get();
        if (previous != null) {
            previous.dismiss();
        }
        current = new WeakReference<>(this);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(this::dismiss, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    /** show */
    public void i() {
        show();
    }

    public void dismiss() {
        // Removes the bar at once, with no slide-out animation and no dismiss callbacks, both of
        // which the real one has.
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}
