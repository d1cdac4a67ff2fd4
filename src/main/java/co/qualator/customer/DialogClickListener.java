/*
 * Handles dialog button clicks for several screens, with kind choosing how target is cast and what
 * happens. Kind 0 posts a logout request for the user signed in at checkout, 1 opens the customer
 * account screen for a result, 2 clicks the first row of the locations list, and any other kind
 * restores the main content area. target must be of the class its kind expects, or the cast throws
 * ClassCastException.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its class depends on kind: CheckoutActivity for 0, InviteFriendsFragment for 1,
     * LocationsFragment for 2 and MainActivity otherwise.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (kind) {
                default:
                    // Reached with kind 3 from the Keep in button of the sign-out dialog.
                    MainActivity mainActivity = (MainActivity) target;
                    Fragment contentFragment = mainActivity.fragmentManager.findFragmentById(R.id.fragmentFrameLayout);
                    // With an empty container, the back stack is popped when possible. Otherwise
                    // the home screen is installed, tagged with nav_locations so the drawer's tag check
                    // matches it. It is not added to the back stack.
                    if (contentFragment == null) {
                        if (mainActivity.fragmentManager.getBackStackEntryCount() > 0) {
                            mainActivity.popBackStackOrFinish(Activity.RESULT_CANCELED);
                        } else {
                            FragmentTransaction transaction = mainActivity.fragmentManager.e();
                            transaction.j(R.id.fragmentFrameLayout, new LocationsFragment(), String.valueOf(R.id.nav_locations));
                            // The same fade pair is used for entering and for popping, matching
                            // the transitions of the drawer screens.
                            transaction.mEnterAnim = android.R.anim.fade_in;
                            transaction.mExitAnim = android.R.anim.fade_out;
                            transaction.mPopEnterAnim = android.R.anim.fade_in;
                            transaction.mPopExitAnim = android.R.anim.fade_out;
                            transaction.d();
                        }
                    } else {
                        // When a fragment is showing, the drawer is brought in line with that
                        // fragment.
                        mainActivity.syncDrawerWithFragment(contentFragment);
                    }
                    break;
                case 2:
                    LocationsFragment fragment = (LocationsFragment) target;
                    RecyclerView.ViewHolder firstRowHolder = fragment.adapter.recyclerView.I(0);
                    // When no holder comes back for position 0, nothing is clicked.
                    if (firstRowHolder != null) {
                        firstRowHolder.itemView.performClick();
                    }
                    break;
                case 1:
                    InviteFriendsFragment inviteFragment = (InviteFriendsFragment) target;
                    // Request code 100 identifies the result when it returns to the fragment. Both
                    // extra arguments are passed as null.
                    inviteFragment.startActivityForResult(CustomerAccountFragment.createIntent(inviteFragment.baseActivity, null, null), 100);
                    break;
                case 0:
                    CheckoutActivity checkoutActivity = (CheckoutActivity) target;
                    Map<String, String> params = new ArrayMap<>();
                    // The user id is sent as a string parameter of the POST.
                    params.put("user_id", String.valueOf(checkoutActivity.signedInUser.getUserId()));
                    // The reply goes to a CheckoutMenuListener for the same activity, with
                    // expiredClientListener passed alongside it.
                    checkoutActivity.httpConnection.requestWithParams(checkoutActivity, "user/logout_mobile", "POST", params, null, checkoutActivity.expiredClientListener, null, new CheckoutMenuListener(checkoutActivity), true);
                    break;
            }
        }
}
