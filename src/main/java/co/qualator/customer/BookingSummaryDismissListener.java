package co.qualator.customer;

import android.content.DialogInterface;

/**
 * Both ids finish the summary screen on any dismissal of the dialog, whether by button, back,
 * outside touch or code.
 */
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

                int flags = BookingSummaryActivity.DEFAULT_FLAG;

                activity.supportFinishAfterTransition();

                break;

            default:

                int errorMessageCode = BookingSummaryActivity.DEFAULT_FLAG;

                activity.supportFinishAfterTransition();

                break;
        }
    }
}
