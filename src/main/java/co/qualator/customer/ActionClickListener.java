/*
 * Routes clicks from many screens through one listener. activityId picks a branch, and that branch
 * casts obj0 and obj1 to the types it needs, so each id must be built with matching objects or
 * onClick throws ClassCastException. Branches forward the click to a callback held in the objects,
 * move a pager, update adapter state, or open an activity or dialog. The listener keeps nothing
 * between clicks beyond its three final fields, and any id outside 0 to 11 takes the default
 * forgot-password branch.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import co.qualator.customer.models.OfferSubProject;
import co.qualator.customer.models.OrderItem;
import co.qualator.customer.models.Review;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.ForgotPasswordActivity;
import co.qualator.shared_resources.models.User;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.AppRateDialog;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 11 have their own case, and any other value falls
     * to the sign-in default.
     */
    public final int activityId;

    /**
     * Branch-specific arguments, stored uncast. Their expected types depend on activityId.
     */
    public final Object obj0,

            obj1;

    public ActionClickListener(int activityId, Object obj0, Object obj1) {
        this.activityId = activityId;

        this.obj0 = obj0;

        this.obj1 = obj1;
    }

    @Override
    public void onClick(View view) {

        switch (activityId) {
            case 0:

                GetStartedActivity activity = (GetStartedActivity) obj0;

                GetStartedActivity.ViewPagerRecyclerViewAdapter adapter = (GetStartedActivity.ViewPagerRecyclerViewAdapter) obj1;

                // Advances the onboarding pager, and closes the screen instead once past the last
                // page. With 3 items, a click on page 2 gives 3, which is >= 3, so the activity
                // finishes.
                int nextPagePosition = activity.pager.getCurrentItem() + 1;

                if (nextPagePosition >= adapter.items.length)
                    activity.supportFinishAfterTransition();

                else activity.pager.setCurrentItem(nextPagePosition);

                break;

            case 1:

                LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder viewHolder = (LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder) obj0;

                LocationsFragment.LocationsRecyclerViewAdapter.OnSelectListener onSelectListener = (LocationsFragment.LocationsRecyclerViewAdapter.OnSelectListener) obj1;

                // Passes the row's hint layout and row to the select callback. The callback is
                // used without a null check, so it must be set.
                onSelectListener.onSelect(viewHolder.hintLayout, viewHolder.row);

                break;

            case 2:

                LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder holder = (LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder) obj0;

                LocationsFragment.LocationsRecyclerViewAdapter.OnRemoveListener onRemoveListener = (LocationsFragment.LocationsRecyclerViewAdapter.OnRemoveListener) obj1;

                // The position is read at click time rather than at bind time, so it reflects rows
                // removed since binding. getAbsoluteAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) when the holder is not bound.
                onRemoveListener.onRemove(holder.getAbsoluteAdapterPosition());

                break;

            case 3:

                OfferProjectActivity.OfferSubProjectsRecyclerAdapter.OnSubProjectOfferClickListener offerClickListener = (OfferProjectActivity.OfferSubProjectsRecyclerAdapter.OnSubProjectOfferClickListener) obj0;

                OfferSubProject offerSubProject = (OfferSubProject) obj1;

                // With a null callback the click does nothing.
                if (offerClickListener != null)
                    offerClickListener.onOfferSelected(offerSubProject);

                break;

            case 4:

                OrdersFragment.OrdersRecyclerAdapter ordersRecyclerAdapter = (OrdersFragment.OrdersRecyclerAdapter) obj0;

                OrderItem orderItem = (OrderItem) obj1;

                // The callback is read from the adapter at click time, so a listener set after
                // binding still receives clicks.
                OrdersFragment.OrdersRecyclerAdapter.OnItemClickListener listener = ordersRecyclerAdapter.itemClickListener;

                if (listener != null)
                    listener.onItemClick(view, orderItem);

                break;

            case 5:

                User user = (User) obj0;

                ProjectStatusActivity.DeliveryProStatusRecyclerAdapter.OnCallClickListener clickListener = (ProjectStatusActivity.DeliveryProStatusRecyclerAdapter.OnCallClickListener) obj1;

                // No call is made when the user has no mobile number.
                if (user.getMobileNumber() != null) {
                    clickListener.onCallClick(user.getMobileNumber());
                }

                break;

            case 6:

                ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder ratingHolder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) obj0;

                ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnSubmitFeedbackClickListener feedbackClickListener = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnSubmitFeedbackClickListener) obj1;

                // Both the callback and the bound project must be present. Otherwise nothing is
                // saved or reported.
                if (feedbackClickListener != null) {

                    SubProject subProject = ratingHolder.boundProject;

                    if (subProject != null) {
                        float rating = ratingHolder.ratingBar.getRating();

                        String feedback = ratingHolder.feedbackEdit.getText().toString();

                        // The review is written into the SubProject before the callback runs, so
                        // the callback receives the project carrying the new rating and text.
                        Review review = new Review(feedback, rating);

                        subProject.review = review;

                        feedbackClickListener.onSubmitFeedbackClick(ratingHolder.boundProject);
                    }
                }

                break;

            case 7:

                ProjectSummaryActivity.DeliveryProSummaryRecyclerAdapter dataAdapter = (ProjectSummaryActivity.DeliveryProSummaryRecyclerAdapter) obj0;

                ProjectSummaryActivity.DeliveryProSummaryRecyclerAdapter.ViewHolder headerViewHolder = (ProjectSummaryActivity.DeliveryProSummaryRecyclerAdapter.ViewHolder) obj1;

                int clickedPosition = headerViewHolder.getAbsoluteAdapterPosition();

                // Clicking the header already on display does nothing. skipNextPageChange is set
                // before setCurrentItem, so it is already true when the pager reports the page
                // change.
                if (dataAdapter.currentPage != clickedPosition) {
                    dataAdapter.skipNextPageChange = true;

                    dataAdapter.pager.setCurrentItem(clickedPosition);

                    // previousPage must be read before currentPage is overwritten. Otherwise both
                    // notifications would target the new row.
                    int previousPage = dataAdapter.currentPage;

                    dataAdapter.currentPage = clickedPosition;

                    // The previous and the new header rows are refreshed, e.g. rows 0 and 2 when
                    // moving from 0 to 2.
                    dataAdapter.notifyItemChanged(previousPage);
                    dataAdapter.notifyItemChanged(clickedPosition);
                }

                break;

            case 8:

                EditPaymentMethodActivity editPaymentMethodActivity = (EditPaymentMethodActivity) obj0;

                Class<?> continueTo = (Class<?>) obj1;

                // Marks this screen's result as cancelled, then hands off to the class passed in
                // obj1.
                editPaymentMethodActivity.setResult(Activity.RESULT_CANCELED);

                editPaymentMethodActivity.continueToActivity(continueTo);

                break;

            case 9:

                AppRateDialog appRateDialog = (AppRateDialog) obj0;

                BaseActivity dialogBaseActivity = (BaseActivity) obj1;

                // The rating flow goes through the static helper with the activity passed in obj1.
                AppRateDialog.rateApp(dialogBaseActivity);

                break;

            case 10:

                ProjectStatusActivity projectStatusActivity = (ProjectStatusActivity) obj0;

                NestedScrollView scrollView = (NestedScrollView) obj1;

                // Hides the hint container with a slide animation tied to the scroll view, passing
                // a ProjectStatusTask with id 1 to ViewsUtils.
                ViewsUtils.slideOutAndHide(projectStatusActivity.hintContainer, scrollView, new ProjectStatusTask(projectStatusActivity, 1));

                break;

            case 11:

                ReviewUpdatedCargoItemsActivity cargoItemsActivity = (ReviewUpdatedCargoItemsActivity) obj0;

                Button declineButton = (Button) obj1;

                String title,

                        message,

                        endpoint,

                        positive;

                // One listener serves both buttons. Comparing the view with obj1 picks decline,
                // and every other view takes the accept path.
                if (view == declineButton) {
                    endpoint = "job/reject_project_cargo_item_list";

                    title = "Decline updated cargo?";

                    message = "Delivery Pro will proceed with original cargo. Any additional item to be moved must be included to proceed.";

                    positive = "Decline";

                } else {
                    endpoint = "job/confirm_project_cargo_item_list";

                    // The price uses the activity's currency format on project.unconfirmedUpfrontPrice.
                    message = "Project will have an updated price of " + cargoItemsActivity.currencyFormat.format(cargoItemsActivity.project.unconfirmedUpfrontPrice) + ".";

                    title = "Accept updated cargo?";

                    positive = "Accept";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(cargoItemsActivity);

                builder.setTitle(title);

                builder.setMessage(message);

                builder.setNegativeButton("Cancel", null);

                // Only the positive button posts to the chosen endpoint, through
                // BookingDialogClickListener id 3. Cancel has a null listener, so it just
                // dismisses the dialog.
                DialogInterface.OnClickListener booker = new BookingDialogClickListener(3, cargoItemsActivity, endpoint);

                builder.setPositiveButton(positive, booker);

                builder.show();

                break;

            default:

                SignInFragment signInFragment = (SignInFragment) obj0;

                EditText emailEdit = (EditText) obj1;

                BaseActivity fragmentActivity = signInFragment.activity;

                // The email typed so far, possibly empty, goes to the forgot-password screen under
                // extra.EMAIL.
                String email = emailEdit.getText().toString();

                Intent intent = new Intent(fragmentActivity, ForgotPasswordActivity.class);

                intent.putExtra("extra.EMAIL", email);

                signInFragment.startActivity(intent);

                break;
        }
    }
}
