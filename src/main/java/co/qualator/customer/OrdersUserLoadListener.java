/*
 * Base for the orders listeners: the activity goes to the base class and the OrdersFragment is
 * kept for subclasses.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for OrdersFragment; the order callbacks read the fragment from it.
 */
abstract class OrdersUserLoadListener extends DefaultLoadSignedUserListener {
    public final OrdersFragment fragment;

    OrdersUserLoadListener(androidx.appcompat.app.AppCompatActivity activity, OrdersFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }
}
