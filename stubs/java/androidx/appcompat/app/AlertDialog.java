// Stand-in for AndroidX AlertDialog: the framework AlertDialog, with its Builder over AlertController.AlertParams (shortened: i = setButton, j = setMessage).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * This extends the framework AlertDialog here, while the AndroidX AlertDialog is built on
 * AppCompatDialog with its own AlertController.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** setButton(whichButton, text, listener) */
    public void i(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    /** setMessage */
    public void j(CharSequence message) {
        setMessage(message);
    }

    /**
     * This builder has no neutral button, icon, item list, view or cancelable setters, unlike the
     * AndroidX builder.
     */
    public static class Builder {
        public final AlertController.AlertParams a;

        public Builder(Context context) {
            a = new AlertController.AlertParams(context);
        }

        public AlertDialog create() {
            // The dialog gets the builder's context as it is, with no dialog theme resolved,
            // unlike the AndroidX builder.
            AlertDialog dialog = new AlertDialog(a.a);
            a.apply(dialog);
            return dialog;
        }

        /** create */
        public AlertDialog a() {
            return create();
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** show */
        public AlertDialog q() {
            return show();
        }

        public Builder setTitle(CharSequence title) {
            a.e = title;
            return this;
        }

        /** setTitle(resource) */
        public Builder n(int titleId) {
            return setTitle(a.a.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            a.g = message;
            return this;
        }

        /** setMessage(resource) */
        public Builder d(int messageId) {
            return setMessage(a.a.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(a.a.getText(textId), listener);
        }

        /** setPositiveButton(resource) */
        public Builder k(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** setPositiveButton(text) */
        public Builder l(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.negativeText = text;
            a.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(a.a.getText(textId), listener);
        }

        /** setNegativeButton(resource) */
        public Builder g(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** setNegativeButton(text) */
        public Builder h(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            a.n = listener;
            return this;
        }
    }
}
