/*
 * Cancels the dialog when its button is pressed, for any activityId. Unlike dismiss, cancel also
 * fires the dialog's OnCancelListener, such as CancelCallbackListener.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener {

    public final int activityId;

    public DialogCancelClickListener(int activityId) {
        this.activityId = activityId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (activityId) {
            case 0:

                dialog.cancel();

                break;

            default:

                dialog.cancel();

                break;
        }
    }
}
