/*
 * Base for listeners of the payment-method edit screen, keeping that screen as a typed field
 * besides handing it to the base constructor.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for EditPaymentMethodActivity; the submit listeners read the screen from it.
 */
abstract class EditPaymentMethodUserListener extends DefaultLoadSignedUserListener {
    public final EditPaymentMethodActivity activity;

    EditPaymentMethodUserListener(EditPaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
