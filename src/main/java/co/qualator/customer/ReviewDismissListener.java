/*
 * Finishes the review activity through supportFinishAfterTransition when the attached dialog is
 * dismissed. Mode 0 and every other mode make the same call, so the mode does not change the
 * outcome.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class ReviewDismissListener
        implements DialogInterface.OnDismissListener {

    public final int mode;

    public final ReviewUpdatedCargoItemsActivity activity;

    public ReviewDismissListener(final ReviewUpdatedCargoItemsActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        switch (mode) {
            case 0: {
                activity.supportFinishAfterTransition();
                return;
            }

            default: {
                activity.supportFinishAfterTransition();
                return;
            }

        }

    }

}
