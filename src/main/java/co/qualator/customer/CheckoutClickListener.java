/*
 * Starts one of three screens from checkout, chosen by mode, each for a result with its own
 * request code. Mode 0 opens sign-in inside a fragment container (100), mode 1 opens the customer
 * account screen (101), and any other mode opens payment-method editing (104).
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.qualator.shared_resources.FragmentContainerActivity;

import java.io.Serializable;

public final class CheckoutClickListener
        implements View.OnClickListener {

    public final int mode;

    public final CheckoutActivity activity;

    public CheckoutClickListener(final CheckoutActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                final Bundle bundle = new Bundle();
                // The continue-to key is present but holds null, so sign-in receives no class to
                // continue to.
                bundle.putSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS", null);
                activity.startActivityForResult(
                    FragmentContainerActivity.newIntent(activity, SignInFragment.class, bundle, R.string.title_sign_in),
                    100);
                return;
            }

            case 1: {
                activity.startActivityForResult(CustomerAccountFragment.createIntent(activity, null, null),
                        101);
                return;
            }

            default: {
                final Intent intent = new Intent(activity, EditPaymentMethodActivity.class);
                // Casting null to Serializable selects that putExtra overload; a bare null would
                // be ambiguous among the overloads and would not compile.
                intent.putExtra("extra.CONTINUE_TO_ACTIVITY_CLASS", (Serializable) null);
                activity.startActivityForResult(intent, 104);
                return;
            }

        }

    }

}
