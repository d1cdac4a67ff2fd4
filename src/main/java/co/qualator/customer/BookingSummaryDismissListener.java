/*
 * Closes the booking summary screen, with its exit transition, whenever the attached dialog is
 * dismissed. Both activityId branches run the same call, so every id behaves alike.
 */
package co.qualator.customer;

import android.content.DialogInterface;

public final class BookingSummaryDismissListener implements DialogInterface.OnDismissListener {

    public final int activityId;

    public final BookingSummaryActivity activity;

    public BookingSummaryDismissListener(BookingSummaryActivity activity, int activityId) {
        this.activityId = activityId;

        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        switch (activityId) {
            case 0:

                activity.supportFinishAfterTransition();

                break;

            default:

                activity.supportFinishAfterTransition();

                break;
        }
    }
}
