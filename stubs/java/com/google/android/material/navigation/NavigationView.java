// Stand-in for Material's NavigationView: a drawer panel holding a header (app:headerLayout) and
// a menu (app:menu or inflateMenu); a tap on an item goes to the OnNavigationItemSelectedListener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.google.android.material.internal.NavigationMenuPresenter;

/**
 * Wires a MenuBuilder to its presenter, shown inside a scroll view; taps reach the listener
 * through the menu callback, and headerLayout and menu are read from raw attributes by name.
 */
public class NavigationView extends FrameLayout {
    /** presenter: draws the header container and the menu rows */
    public final NavigationMenuPresenter x;
    private final MenuBuilder menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new MenuBuilder(context);
        x = new NavigationMenuPresenter(context);
        menu.addMenuPresenter(x);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(x.getView());
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
            setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
            a.recycle();
        }
        setClickable(true);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int resource = attrs.getAttributeResourceValue(i, 0);
            if ("headerLayout".equals(attrs.getAttributeName(i)) && resource != 0) {
                x.q.addView(LayoutInflater.from(context).inflate(resource, x.q, false));
            } else if ("menu".equals(attrs.getAttributeName(i)) && resource != 0) {
                inflateMenu(resource);
            }
        }
        x.updateMenuView(false);
    }

    public void inflateMenu(int resId) {
        menu.stopDispatchingItemsChanged();
        new MenuInflater(getContext()).inflate(resId, menu);
        menu.startDispatchingItemsChanged();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setCheckedItem(MenuItem item) {
        // An item missing from this menu is passed on as null, where the real view throws
        // IllegalArgumentException.
        x.setCheckedItem((MenuItemImpl) menu.findItem(item.getItemId()));
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Told of the item that the user picks. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
