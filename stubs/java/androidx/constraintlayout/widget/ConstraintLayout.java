// Stand-in for AndroidX ConstraintLayout: places each child by its left/right/top/bottom
// (start/end read as left/right) constraints to the parent or to a sibling, with margins, bias
// and 0dp for "fill between the constraints". A child without constraints sits at the top left.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Only side constraints to the parent or a sibling, margins, bias and 0dp fill are handled here, a
 * small part of what AndroidX ConstraintLayout solves.
 */
public class ConstraintLayout extends ViewGroup {
    private static final int UNSET = -1;
    private static final int PARENT = 0;

    /**
     * There is no one-argument constructor here, so it cannot be created from a Context alone as
     * the AndroidX class can.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        boolean exactWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY;
        boolean exactHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        // A first pass without the far parent edges gives the size that the content needs.
        solve(widthSpec, heightSpec, exactWidth ? width : -1, exactHeight ? height : -1);
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                right = Math.max(right, lp.x + child.getMeasuredWidth() + lp.rightMargin);
                bottom = Math.max(bottom, lp.y + child.getMeasuredHeight() + lp.bottomMargin);
            }
        }
        width = resolveSize(Math.max(right + getPaddingRight(), getSuggestedMinimumWidth()), widthSpec);
        height = resolveSize(Math.max(bottom + getPaddingBottom(), getSuggestedMinimumHeight()), heightSpec);
        solve(widthSpec, heightSpec, width, height);
        setMeasuredDimension(width, height);
    }

    /** Measures and places the children; a parent size of -1 leaves that far edge unknown. */
    private void solve(int widthSpec, int heightSpec, int width, int height) {
        int count = getChildCount();
        boolean[] done = new boolean[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = lp.width == 0 ? LayoutParams.WRAP_CONTENT : lp.width;
            int childHeight = lp.height == 0 ? LayoutParams.WRAP_CONTENT : lp.height;
            child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, childWidth),
                    getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, childHeight));
            lp.placed = false;
        }
        // Children are placed once the siblings that they hang on are placed.
        for (boolean progress = true; progress; ) {
            progress = false;
            for (int i = 0; i < count; i++) {
                if (!done[i] && place(getChildAt(i), width, height)) {
                    done[i] = true;
                    progress = true;
                }
            }
        }
        // Children caught in a loop of constraints sit at the top left.
        for (int i = 0; i < count; i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (!done[i]) {
                lp.x = getPaddingLeft() + lp.leftMargin;
                lp.y = getPaddingTop() + lp.topMargin;
                lp.placed = true;
            }
        }
    }

    private boolean place(View child, int width, int height) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int left = edge(lp.leftToLeft, lp.leftToRight, true, width);
        int right = edge(lp.rightToLeft, lp.rightToRight, true, width);
        int top = edge(lp.topToTop, lp.topToBottom, false, height);
        int bottom = edge(lp.bottomToTop, lp.bottomToBottom, false, height);
        if (left == Integer.MIN_VALUE || right == Integer.MIN_VALUE || top == Integer.MIN_VALUE || bottom == Integer.MIN_VALUE) {
            return false;
        }
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        if (lp.width == 0 && left != UNSET_EDGE && right != UNSET_EDGE) {
            childWidth = Math.max(0, right - left - lp.leftMargin - lp.rightMargin);
        }
        if (lp.height == 0 && top != UNSET_EDGE && bottom != UNSET_EDGE) {
            childHeight = Math.max(0, bottom - top - lp.topMargin - lp.bottomMargin);
        }
        if (childWidth != child.getMeasuredWidth() || childHeight != child.getMeasuredHeight()) {
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        lp.x = position(left, right, lp.leftMargin, lp.rightMargin, childWidth, lp.horizontalBias, getPaddingLeft());
        lp.y = position(top, bottom, lp.topMargin, lp.bottomMargin, childHeight, lp.verticalBias, getPaddingTop());
        lp.placed = true;
        return true;
    }

    private static final int UNSET_EDGE = Integer.MAX_VALUE;

    private static int position(int start, int end, int startMargin, int endMargin, int size, float bias, int padding) {
        if (start != UNSET_EDGE && end != UNSET_EDGE) {
            return start + startMargin + Math.round(bias * (end - start - startMargin - endMargin - size));
        }
        if (start != UNSET_EDGE) {
            return start + startMargin;
        }
        if (end != UNSET_EDGE) {
            return end - endMargin - size;
        }
        return padding + startMargin;
    }

    /**
     * The coordinate that a constraint pins an edge to: UNSET_EDGE when there is none (or it is a
     * far parent edge not known yet), MIN_VALUE while the sibling is not placed.
     */
    private int edge(int toNear, int toFar, boolean horizontal, int parentSize) {
        int target = toNear != UNSET ? toNear : toFar;
        if (target == UNSET) {
            return UNSET_EDGE;
        }
        boolean far = toNear == UNSET;
        if (target == PARENT) {
            if (!far) {
                return horizontal ? getPaddingLeft() : getPaddingTop();
            }
            return parentSize < 0 ? UNSET_EDGE : parentSize - (horizontal ? getPaddingRight() : getPaddingBottom());
        }
        View sibling = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == target) {
                sibling = getChildAt(i);
            }
        }
        if (sibling == null) {
            return UNSET_EDGE;
        }
        LayoutParams lp = (LayoutParams) sibling.getLayoutParams();
        if (!lp.placed) {
            return Integer.MIN_VALUE;
        }
        int start = horizontal ? lp.x : lp.y;
        int size = sibling.getVisibility() == GONE ? 0 : horizontal ? sibling.getMeasuredWidth() : sibling.getMeasuredHeight();
        return far ? start + size : start;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        return source instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) source) : new LayoutParams(source.width, source.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /**
     * The constraint fields here are package-private, unlike the public ones on AndroidX
     * LayoutParams, so constraints can be set only through XML attributes.
     */
    public static class LayoutParams extends MarginLayoutParams {
        int leftToLeft = UNSET, leftToRight = UNSET, rightToLeft = UNSET, rightToRight = UNSET;
        int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET;
        float horizontalBias = 0.5f, verticalBias = 0.5f;
        int x, y;
        boolean placed;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                switch (name) {
                    // Start and end are always read as left and right here, so right-to-left
                    // layouts are not mirrored as they are in AndroidX.
                    case "layout_constraintLeft_toLeftOf": case "layout_constraintStart_toStartOf": leftToLeft = anchor(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": case "layout_constraintStart_toEndOf": leftToRight = anchor(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": case "layout_constraintEnd_toStartOf": rightToLeft = anchor(attrs, i); break;
                    case "layout_constraintRight_toRightOf": case "layout_constraintEnd_toEndOf": rightToRight = anchor(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = anchor(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = anchor(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = anchor(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = anchor(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    // Every other attribute falls through and is ignored here, including baseline,
                    // chain, guideline, barrier, dimension ratio, percent size and gone margin
                    // attributes that AndroidX honours.
                    default: break;
                }
            }
        }

        /** "parent" (or the enum value 0) or a sibling's id. */
        private static int anchor(AttributeSet attrs, int index) {
            if ("parent".equals(attrs.getAttributeValue(index))) {
                return PARENT;
            }
            int id = attrs.getAttributeResourceValue(index, 0);
            return id != 0 ? id : attrs.getAttributeIntValue(index, UNSET) == 0 ? PARENT : UNSET;
        }
    }
}
