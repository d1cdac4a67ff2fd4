// Stand-in for Material's NavigationMenuPresenter: shows a NavigationView's header container and
// one row per visible menu item (icon, title, action view), redrawn whenever the menu changes.
package com.google.android.material.internal;

import android.content.Context;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.MenuPresenter;
import com.android.internal.view.menu.MenuView;
import com.android.internal.view.menu.SubMenuBuilder;

/**
 * Builds plain LinearLayout rows, all rebuilt on every update, where Material's presenter uses a
 * RecyclerView adapter; item styling such as text appearance and item background is not applied.
 */
public class NavigationMenuPresenter implements MenuPresenter {
    /** headerLayout: holds the header views, the first one at child 0 */
    public final LinearLayout q;
    private final LinearLayout rows;
    private final Context context;
    private MenuBuilder menu;
    private MenuItemImpl checkedItem;

    public NavigationMenuPresenter(Context context) {
        this.context = context;
        q = new LinearLayout(context);
        q.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
    }

    /** The column of header and item rows that the NavigationView shows. */
    public View getView() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(q, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(rows, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }

    public void setCheckedItem(MenuItemImpl item) {
        if (item == null || item == checkedItem) {
            return;
        }
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
        updateMenuView(false);
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        rows.removeAllViews();
        if (menu == null) {
            return;
        }
        int lastGroup = 0;
        boolean first = true;
        for (MenuItemImpl item : menu.getVisibleItems()) {
            if (!first && item.getGroupId() != lastGroup) {
                View divider = new View(context);
                divider.setBackgroundColor(0x1F000000);
                rows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
            }
            first = false;
            lastGroup = item.getGroupId();
            if (item.hasSubMenu()) {
                TextView header = new TextView(context);
                header.setText(item.getTitle());
                header.setPadding(dp(16), dp(12), dp(16), dp(4));
                rows.addView(header);
                for (MenuItemImpl subItem : ((MenuBuilder) item.getSubMenu()).getVisibleItems()) {
                    rows.addView(row(subItem));
                }
            } else {
                rows.addView(row(item));
            }
        }
    }

    private View row(MenuItemImpl item) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            icon.setImageTintList(item.getIconTintList());
            row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setPadding(item.getIcon() != null ? dp(32) : 0, 0, 0, 0);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        View actionView = item.getActionView();
        if (actionView != null) {
            if (actionView.getParent() instanceof ViewGroup) {
                ((ViewGroup) actionView.getParent()).removeView(actionView);
            }
            row.addView(actionView);
        }
        if (item.isChecked()) {
            row.setBackgroundColor(0x1F000000);
        }
        row.setEnabled(item.isEnabled());
        row.setAlpha(item.isEnabled() ? 1f : 0.38f);
        row.setOnClickListener(item.isEnabled() ? view -> {
            boolean handled = menu.performItemAction(item, this, 0);
            if (handled && item.isCheckable()) {
                setCheckedItem(item);
            }
        } : null);
        return row;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // Returns null; Material's presenter returns its NavigationMenuView, so callers must use
        // getView here instead.
        return null;
    }

    @Override
    public void setCallback(Callback callback) {
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Always 0; Material's presenter returns the id given to setId.
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves nothing, so the checked item and scroll position are not restored, unlike
        // Material's presenter.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }
}
