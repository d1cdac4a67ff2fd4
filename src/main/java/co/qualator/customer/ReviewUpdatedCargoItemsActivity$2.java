package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ReviewUpdatedCargoItemsActivity; the review callbacks read the screen from it.
 */
abstract class ReviewUpdatedCargoItemsActivity$2 extends DefaultLoadSignedUserListener {
    public final ReviewUpdatedCargoItemsActivity activity;
    public final ReviewUpdatedCargoItemsActivity activity7;

    ReviewUpdatedCargoItemsActivity$2(ReviewUpdatedCargoItemsActivity activity) {
        super(activity);
        this.activity = activity;
        this.activity7 = activity;
    }
}
