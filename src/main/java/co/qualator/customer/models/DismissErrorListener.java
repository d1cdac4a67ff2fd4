/*
 * Adapts a dialog dismissal into a call to the error listener's onError, whether the dialog closes
 * by its button or otherwise. The stored action value selects a switch branch, but both branches
 * make the same call.
 */
package co.qualator.customer.models;

import android.content.DialogInterface;

import co.qualator.shared_resources.CommonHttpConnection;

public final class DismissErrorListener implements DialogInterface.OnDismissListener {
    public final CommonHttpConnection.OnClientOrServerErrorListener errorListener;
    public final int action;

    public DismissErrorListener(CommonHttpConnection.OnClientOrServerErrorListener errorListener, String message, int action) {
        this.action = action;
        this.errorListener = errorListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Callers here pass 0 and 1; both reach onError, so the action value does not change the
        // outcome.
        switch(action) {
            case 0: {
                errorListener.onError();
            } break;
            default: {
                errorListener.onError();
            } break;
        }
    }
}
