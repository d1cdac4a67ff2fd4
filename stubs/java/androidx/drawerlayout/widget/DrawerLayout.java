// Stand-in for AndroidX DrawerLayout: the first child is the content, children with a start/left
// or end/right layout_gravity are drawers, shown over the content while open and gone while
// closed; a touch outside an open drawer closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;

    private final ArrayList<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    /** addDrawerListener */
    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    /** isDrawerOpen(view): whether the drawer holding this view is open */
    public static boolean n(View view) {
        // Accepts any view inside a drawer and gives false for other views; AndroidX's
        // isDrawerOpen throws unless it is handed the drawer itself.
        View drawer = drawerOf(view);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** openDrawer(START) */
    public void s() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && isStart(child)) {
                setOpen(child, true);
                return;
            }
        }
        throw new IllegalArgumentException("No drawer view found with gravity START");
    }

    /** closeDrawer(view, animate) */
    public void c(View view, boolean animate) {
        // Ignores animate and accepts a view inside the drawer; AndroidX wants the drawer itself
        // and can animate.
        View drawer = drawerOf(view);
        if (drawer == null || drawer.getParent() != this) {
            throw new IllegalArgumentException("View " + view + " is not a sliding drawer");
        }
        setOpen(drawer, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && child.getVisibility() == VISIBLE) {
                    Rect bounds = new Rect();
                    child.getHitRect(bounds);
                    if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                        // Closes on the down event and eats it; AndroidX intercepts there but
                        // closes on the up that ends the tap.
                        setOpen(child, false);
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private void setOpen(View drawer, boolean open) {
        if ((drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        drawer.bringToFront();
        // Listeners get one slide to 0 or 1, then STATE_IDLE; AndroidX sends many offsets and
        // settling states.
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) listener.onDrawerOpened(drawer); else listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    private static View drawerOf(View view) {
        View child = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && !(parent instanceof DrawerLayout)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        return parent instanceof DrawerLayout && isDrawer(child) ? child : null;
    }

    private static boolean isStart(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int absolute = Gravity.getAbsoluteGravity(gravity, child.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return absolute == (child.getLayoutDirection() == LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT);
    }

    private static boolean isDrawer(View child) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return false;
        }
        int horizontal = ((LayoutParams) child.getLayoutParams()).gravity
                & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RELATIVE_LAYOUT_DIRECTION);
        return horizontal == Gravity.START || horizontal == Gravity.END
                || horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
    }

    /** Told when a drawer opens, closes or moves. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
