// Stand-in for AndroidX AlertController: holds AlertParams, the settings an AlertDialog.Builder collects (a context, e title, g message, m cancel listener, n / mOnDismissListener dismiss listener, s custom view).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    private AlertController() {
    }

    public static class AlertParams {
        public final Context a;
        public CharSequence e;
        public CharSequence g;
        public DialogInterface.OnCancelListener m;
        public DialogInterface.OnDismissListener n;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public View s;
        CharSequence positiveText, negativeText;
        DialogInterface.OnClickListener positiveListener, negativeListener;

        public AlertParams(Context context) {
            this.a = context;
        }

        /**
         * Only the title, message, custom view, two buttons and the listeners are applied here;
         * AndroidX params also carry an icon, item lists and a neutral button.
         */
        void apply(AlertDialog dialog) {
            if (e != null) dialog.setTitle(e);
            if (g != null) dialog.setMessage(g);
            if (s != null) dialog.setView(s);
            if (positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            if (m != null) dialog.setOnCancelListener(m);
            DialogInterface.OnDismissListener dismissListener = n != null ? n : mOnDismissListener;
            if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
        }
    }
}
