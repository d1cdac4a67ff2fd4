// Stand-in for AndroidX ListPopupWindow: a list of an adapter's items in a PopupWindow under an anchor (D anchor, E item listener, O the popup window, b() show, s() modal, t(position) select).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupWindow {
    public View D;
    public AdapterView.OnItemClickListener E;
    public final PopupWindow O;
    private final Context context;
    private ListAdapter adapter;
    private ListView list;

    public ListPopupWindow(Context context) {
        this.context = context;
        this.O = new PopupWindow(context);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) list.setAdapter(adapter);
    }

    /** setModal(true): the popup takes focus and touches outside it dismiss it. */
    public void s() {
        // This only turns focus and outside-touch dismissal on, while AndroidX setModal takes a
        // flag that can also turn them off.
        O.setFocusable(true);
        O.setOutsideTouchable(true);
    }

    /** show */
    public void b() {
        if (list == null) {
            list = new ListView(context);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (E != null) E.onItemClick(parent, view, position, id);
            });
            O.setContentView(list);
        }
        O.setWidth(D != null && D.getWidth() > 0 ? D.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        O.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A popup that already shows is neither moved nor resized here, while AndroidX updates it
        // in place.
        if (D != null && !O.isShowing()) O.showAsDropDown(D);
    }

    /** setSelection */
    public void t(int position) {
        if (list != null) list.setSelection(position);
    }

    public void dismiss() {
        O.dismiss();
    }
}
