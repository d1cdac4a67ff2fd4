/*
 * Base for the offer screen's listeners; it hands the activity to the base class and keeps it as a
 * typed field.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for OfferProjectActivity; the offer callbacks read the screen from it.
 */
abstract class OfferProjectUserLoadListener extends DefaultLoadSignedUserListener {
    public final OfferProjectActivity activity;

    OfferProjectUserLoadListener(OfferProjectActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
