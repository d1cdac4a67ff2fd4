// Stand-in for AndroidX PopupMenu: the framework PopupMenu anchored to a view (a = the menu, c = the item click listener, a() = show()).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * This has no dismiss listener or getMenuInflater, unlike the AndroidX PopupMenu.
 */
public class PopupMenu {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final android.widget.PopupMenu popup;
    public final Menu a;
    public OnMenuItemClickListener c;

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        a = popup.getMenu();
        popup.setOnMenuItemClickListener(item -> c != null && c.onMenuItemClick(item));
    }

    public Menu getMenu() {
        return a;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        c = listener;
    }

    public void show() {
        popup.show();
    }

    /** show */
    public void a() {
        show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
