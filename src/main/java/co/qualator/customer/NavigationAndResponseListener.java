/*
 * Serves two roles, chosen by how it is built. As a drawer listener, it swaps the main content
 * fragment to match the tapped menu item and tags each fragment with the item id, so tapping the
 * item already shown skips the swap. As a response listener, kind 1 collects the replies to a
 * batch of offer acceptances through a shared flag and counter and acts once the last reply
 * arrives. Other kinds update a project summary after a review is submitted. The three Object
 * fields hold different things in each role, so each method casts them to the types its caller
 * supplied.
 */
package co.qualator.customer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.qualator.customer.models.OfferSubProject;
import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BecomeADeliveryProPromoFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.ProjectUtils;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NavigationAndResponseListener implements NavigationView.OnNavigationItemSelectedListener, CommonHttpConnection.OnRequestResponseListener {
    public final int kind;
    public final BaseActivity activity;
    /**
     * For navigation these are the drawer layout, the navigation view and the signed-in user. For
     * kind 1 replies they are the AtomicBoolean status, the AtomicInteger counter and the
     * OfferSubProject. For other replies they are the SubProject, the request params map and
     * SharedPreferences.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public NavigationAndResponseListener(BaseActivity activity, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = (MainActivity) this.activity;
        DrawerLayout drawerLayout = (DrawerLayout) this.first;
        NavigationView navigationView = (NavigationView) this.second;
        SignedInUser signedInUser = (SignedInUser) this.third;
        int id = item.getItemId();
        // The tag is the item id as a string, the same form DialogClickListener gives the home
        // screen with nav_locations, so the two tags can match.
        String newTag = String.valueOf(id);
        // A fragment must be in the container here, since getTag is called on the result without a
        // null check.
        String oldTag = activity.fragmentManager.findFragmentById(R.id.fragmentFrameLayout).getTag();
        if (newTag.equals(oldTag)) {
            drawerLayout.c(navigationView, true);
        } else {
            Fragment fragment = null;
            switch (id) {
                case R.id.nav_orders:
                    fragment = new OrdersFragment();
                    break;
                case R.id.nav_payment_methods:
                    fragment = new ListPaymentMethodsFragment();
                    break;
                case R.id.nav_invite:
                    fragment = new InviteFriendsFragment();
                    break;
                case R.id.nav_help:
                    fragment = new HelpFragment();
                    break;
                case R.id.nav_sign_in:
                    fragment = new SignInFragment();
                    Bundle signInExtras = new Bundle();
                    // The key is stored with a null value rather than left absent.
                    signInExtras.putSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS", null);
                    fragment.setArguments(signInExtras);
                    break;
                case R.id.nav_join_goshare:
                    fragment = new BecomeADeliveryProPromoFragment();
                    Bundle joinGoShareExtras = new Bundle();
                    joinGoShareExtras.putString("extra.UTM_SOURCE", "Customer App");
                    fragment.setArguments(joinGoShareExtras);
                    break;
                case R.id.nav_my_account:
                case R.id.nav_edit_account:
                    // Both account items open the same fragment, with the signed-in user passed as
                    // an argument.
                    fragment = new CustomerAccountFragment();
                    Bundle myAccountExtras = new Bundle();
                    myAccountExtras.putParcelable("extra.SIGNED_USER", signedInUser);
                    myAccountExtras.putSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS", null);
                    fragment.setArguments(myAccountExtras);
                    break;
                case R.id.nav_sign_out:
                    // Sign-out opens no fragment. Its confirm button goes to
                    // BookingDialogClickListener, and Keep in goes to DialogClickListener kind 3,
                    // which restores the content area.
                    if (signedInUser != null) {
                        AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(activity);
                        logoutDialogBuilder.setTitle("Sign out?")
                                .setMessage("Stop using " + signedInUser.getFullName() + " account.")
                                .setPositiveButton(R.string.sign_out, new BookingDialogClickListener(2, activity, signedInUser))
                                .setNegativeButton("Keep in", new DialogClickListener(activity, 3)).show();
                    }
                    break;
                case R.id.livechatItem:
                    // Live chat returns before setCheckedItem, so the previously highlighted item
                    // stays highlighted.
                    ProjectUtils.initSupportChat(activity.getClass(), null);
                    drawerLayout.c(navigationView, true);
                    return true;
                default:
                    // Items not listed, including nav_locations when another screen is shown, go
                    // through popBackStackOrFinish. Returning false tells NavigationView not to
                    // show the item as selected.
                    activity.popBackStackOrFinish(0);
                    drawerLayout.c(navigationView, true);
                    return false;
            }
            if (fragment != null) {
                FragmentTransaction transaction = activity.fragmentManager.e();
                transaction.j(R.id.fragmentFrameLayout, fragment, newTag);
                // Drawer screens go on the back stack under one shared name, unlike the home
                // screen installed by DialogClickListener.
                transaction.addToBackStack("BACK_STACK_STATE");
                transaction.mEnterAnim = android.R.anim.fade_in;
                transaction.mExitAnim = android.R.anim.fade_out;
                transaction.mPopEnterAnim = android.R.anim.fade_in;
                transaction.mPopExitAnim = android.R.anim.fade_out;
                transaction.d();
            }
            navigationView.setCheckedItem(item);
            drawerLayout.c(navigationView, true);
        }
        return true;
    }


    @Override
    public void onResponse(JSONObject response) throws JSONException {
        // kind 1 handles an offer acceptance response, any other kind a review submission response
        switch (kind) {
            case 1:
                OfferProjectActivity offerProjectActivity = (OfferProjectActivity) activity;
                AtomicBoolean status = (AtomicBoolean) first;
                AtomicInteger projectBatchNumber = (AtomicInteger) second;
                OfferSubProject subProjectOffer = (OfferSubProject) third;
                // One false reply clears the shared flag for the whole batch, and true replies
                // never set it back.
                if (!response.getBoolean("status")) {
                    status.set(false);
                }
                // Only the reply that brings the counter to 0 acts. With 3 accepted offers, the
                // first two replies only decrement and the third shows the outcome.
                if (projectBatchNumber.decrementAndGet() <= 0) {
                    if (status.get()) {
                        // If hasOnlyClosedOffers is true, the screen closes and opens project
                        // status. Otherwise the project reloads so the offers still open are
                        // shown.
                        if (offerProjectActivity.project.hasOnlyClosedOffers()) {
                            offerProjectActivity.supportFinishAfterTransition();
                            offerProjectActivity.startActivity(ProjectStatusActivity.createIntent(offerProjectActivity, offerProjectActivity.projectId));
                        } else {
                            offerProjectActivity.loadProject(offerProjectActivity.projectId, true);
                        }
                    } else {
                        // Reads data.type from this reply. getJSONObject and getString throw
                        // JSONException if either key is missing.
                        String offerType = response.getJSONObject("data").getString("type");
                        AlertDialog.Builder builder = new AlertDialog.Builder(offerProjectActivity);
                        builder.setTitle("Unable to confirm " + subProjectOffer.status + " offer");
                        switch (offerType) {
                            case "ADMIN_MATCHER_OFFER":
                                builder.setMessage(subProjectOffer.status + " offer was already accepted by customer service team.");
                                break;
                            case "DELIVERY_PRO_MATCHER_OFFER":
                                builder.setMessage(subProjectOffer.status + " offer was already accepted with initial estimate price.");
                                break;
                            case "CUSTOMER_MATCHED_OFFER":
                                builder.setMessage(subProjectOffer.status + " offer was already accepted.");
                                break;
                            default:
                                builder.setMessage("Try again later.");
                                break;
                        }
                        builder.setPositiveButton(R.string.ok, null)
                                .setOnDismissListener(new DismissFinishListener(offerProjectActivity, 4))
                                .show();
                        // The full reply becomes the message of the logged IllegalStateException.
                        CrashReportHandler.Companion.logException(offerProjectActivity.getClass(), new IllegalStateException(response.toString()));
                    }
                }
                break;
            default:
                ProjectSummaryActivity summaryActivity = (ProjectSummaryActivity) activity;
                SubProject subProject = (SubProject) first;
                Map<String, String> params = (Map<String, String>) second;
                SharedPreferences prefs = (SharedPreferences) third;
                if (response.getBoolean("status")) {
                    // On success, tipAmount is replaced by final_payment_after_discount and shown
                    // formatted in the subtitle.
                    summaryActivity.tipAmount = response.getDouble("final_payment_after_discount");
                    summaryActivity.subtitleView.setText(summaryActivity.currencyFormat.format(summaryActivity.tipAmount));

                    ProjectSummaryActivity.DeliveryProRatingPagerAdapter adapter = summaryActivity.ratingAdapter;
                    int subProjectNumber = -1;
                    float rating = 0F;
                    // finished stays true only if every item has a review. The average divides the
                    // sum of ratings by the item count, so ratings 4 and 5 over two items give
                    // 4.5.
                    boolean finished = true;
                    if (adapter.items != null) {
                        int a = 0;
                        for (SubProject item : adapter.items) {
                            // This is an identity comparison, so the position is found only for
                            // the same SubProject instance this listener holds.
                            if (item == subProject) {
                                subProjectNumber = a;
                            }
                            if (item.review != null) {
                                rating += item.review.rating;
                            } else {
                                finished = false;
                            }
                            a++;
                        }
                        if (adapter.finishListener != null && finished) {
                            adapter.finishListener.onFinishRating(
                                    rating / adapter.items.size()
                            );
                        }
                        // -1 means that instance is not in the list, so no row is refreshed.
                        // Otherwise animate is set just before the row is refreshed.
                        if (subProjectNumber > -1) {
                            adapter.animate = true;
                            adapter.notifyItemChanged(subProjectNumber);
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(summaryActivity);
                    builder.setTitle("Unable to submit review")
                            .setMessage(TextUtils.ensureEndsWithPeriod(response.getString("message")))
                            .setPositiveButton(R.string.ok, null)
                            .setOnDismissListener(new ProjectSummaryDismissListener(summaryActivity, 1))
                            .show();
                    // The failure log includes the request params and the full reply.
                    CrashReportHandler.Companion.logException(summaryActivity.getClass(), new IllegalStateException("Unable to submit review" + '\n'
                            + "parameters: " + params + '\n'
                            + "response: " + response));
                }
                // The entry keyed by projectId is removed after both success and failure. apply
                // writes it in the background.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(String.valueOf(summaryActivity.projectId));
                editor.apply();
                break;
        }
    }
}
