package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for EditPaymentMethodActivity; the submit listeners read the screen from it.
 */
abstract class EditPaymentMethodActivity$2 extends DefaultLoadSignedUserListener {
    public final EditPaymentMethodActivity activity;
    public final EditPaymentMethodActivity activity2;

    EditPaymentMethodActivity$2(EditPaymentMethodActivity activity) {
        super(activity);
        this.activity = activity;
        this.activity2 = activity;
    }
}
