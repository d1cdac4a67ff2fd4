/*
 * Abstract base that passes the activity to DefaultLoadSignedUserListener and keeps it in a public
 * final field. Subclasses read the same screen from there without casting.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ReviewUpdatedCargoItemsActivity; the review callbacks read the screen from it.
 */
abstract class ReviewCargoUserLoadListener extends DefaultLoadSignedUserListener {
    public final ReviewUpdatedCargoItemsActivity activity;

    ReviewCargoUserLoadListener(ReviewUpdatedCargoItemsActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
