/*
 * Handles clicks on the payment-method list. Id 0 opens the payment-method editor, and any other
 * id opens the invite-friends fragment in a container activity under its title resource.
 */
package co.qualator.customer;

import android.content.Intent;
import android.view.View;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.FragmentContainerActivity;

import java.io.Serializable;

public final class PaymentMethodClickListener implements View.OnClickListener {

    public final int activityId;
    public final ListPaymentMethodsFragment fragment;

    public PaymentMethodClickListener(ListPaymentMethodsFragment fragment, int activityId) {
        this.activityId = activityId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (activityId) {
            case 0:
                Intent intent = new Intent(fragment.activity, EditPaymentMethodActivity.class);
                // The continue-to extra is put explicitly as null. The cast to Serializable
                // selects one putExtra overload, since a bare null would be ambiguous.
                intent.putExtra("extra.CONTINUE_TO_ACTIVITY_CLASS", (Serializable) null);
                fragment.startActivity(intent);
                break;

            default:
                BaseActivity baseActivity = fragment.activity;
                fragment.startActivity(FragmentContainerActivity.newIntent(baseActivity, InviteFriendsFragment.class, null, R.string.title_invite_friends));
                break;
        }
    }
}
