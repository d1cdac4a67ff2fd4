package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for OfferProjectActivity; the offer callbacks read the screen from it.
 */
abstract class OfferProjectActivity$2 extends DefaultLoadSignedUserListener {
    public final OfferProjectActivity activity;
    public final OfferProjectActivity activity4;

    OfferProjectActivity$2(OfferProjectActivity activity) {
        super(activity);
        this.activity = activity;
        this.activity4 = activity;
    }
}
