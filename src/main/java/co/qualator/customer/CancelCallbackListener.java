/*
 * Runs a screen-specific action when a dialog is cancelled, chosen by activityId, with obj cast to
 * the type that branch needs. Id 0 re-checks a button in a rating holder. Any other id pops the
 * invite-friends fragment's screen with RESULT_CANCELED.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.DialogInterface;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {

    public final int activityId;
    public final Object obj;

    public CancelCallbackListener(Object obj, int activityId) {
        this.activityId = activityId;
        this.obj = obj;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (activityId) {
            case 0:
                ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder ratingHolder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) obj;
                // Restores the checked state of the holder's checkedButton once the dialog is
                // cancelled.
                ratingHolder.checkedButton.setChecked(true);
                break;

            default:
                InviteFriendsFragment inviteFriendsFragment = (InviteFriendsFragment) obj;
                inviteFriendsFragment.baseActivity.popBackStackOrFinish(Activity.RESULT_CANCELED);
                break;
        }
    }
}
