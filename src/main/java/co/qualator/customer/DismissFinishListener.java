/*
 * Decides what an offer screen does after a dialog is dismissed. Kinds 0, 1 and 3 close it, kind 2
 * closes it and opens the project status screen for the same project, and any other kind reloads
 * the project in place.
 */
package co.qualator.customer;

import android.content.DialogInterface;
import android.content.Intent;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final OfferProjectActivity activity;

    public DismissFinishListener(OfferProjectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
            case 1:
            case 3:
                activity.supportFinishAfterTransition();
                break;
            case 2:
                activity.supportFinishAfterTransition();
                // Starting the next screen after the finish request still works, because the
                // activity stays alive until its exit transition ends.
                Intent intent = ProjectStatusActivity.createIntent(activity, activity.projectId);
                activity.startActivity(intent);
                break;
            default:
                // Kind 4, used after a failed offer confirmation, lands here. true is passed as
                // the second argument of loadProject.
                activity.loadProject(activity.projectId, true);
        }
    }
}
