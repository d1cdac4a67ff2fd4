// Stand-in for AndroidX ActionBarDrawerToggle: ties the toolbar's home button to the DrawerLayout (a = delegate, e = drawer indicator enabled, f = syncState, g = toggle).
package androidx.appcompat.app;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    public interface Delegate {
        /** getThemeUpIndicator */
        Drawable d();
    }

    public final Delegate a;
    public boolean e = true;
    private final AppCompatActivity activity;
    private final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(AppCompatActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.a = () -> {
            TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
            Drawable indicator = attributes.getDrawable(0);
            attributes.recycle();
            return indicator;
        };
        if (toolbar != null) toolbar.setNavigationOnClickListener(v -> {
            if (e) g();
        });
    }

    /** syncState: the home button shows while the drawer indicator is enabled. */
    public void f() {
        // Only shows or hides the home button here, while AndroidX syncState also sets the drawer
        // arrow indicator to match the drawer.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.u(e);
    }

    /** toggle: closes the open drawer, or opens the start drawer when none is open. */
    public void g() {
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            if (DrawerLayout.n(child)) {
                drawerLayout.c(child, true);
                return;
            }
        }
        drawerLayout.s();
    }

    /**
     * This is empty here, so no icon follows the slide, unlike AndroidX, which moves its drawer
     * arrow by the offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        f();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        f();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
