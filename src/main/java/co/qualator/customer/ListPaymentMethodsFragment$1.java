package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ListPaymentMethodsFragment; the payment-method listeners read the fragment from it.
 */
abstract class ListPaymentMethodsFragment$1 extends DefaultLoadSignedUserListener {
    public final ListPaymentMethodsFragment fragment;

    ListPaymentMethodsFragment$1(androidx.appcompat.app.AppCompatActivity activity, ListPaymentMethodsFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }
}
