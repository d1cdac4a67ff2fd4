/*
 * Base for listeners of the payment-method list: the activity goes to the base class and the
 * fragment is kept for subclasses.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ListPaymentMethodsFragment; the payment-method listeners read the fragment from it.
 */
abstract class ListPaymentMethodsUserListener extends DefaultLoadSignedUserListener {
    public final ListPaymentMethodsFragment fragment;

    /**
     * Nothing here checks that fragment belongs to activity.
     */
    ListPaymentMethodsUserListener(androidx.appcompat.app.AppCompatActivity activity, ListPaymentMethodsFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }
}
