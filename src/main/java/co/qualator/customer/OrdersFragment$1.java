package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for OrdersFragment; the order callbacks read the fragment from it.
 */
abstract class OrdersFragment$1 extends DefaultLoadSignedUserListener {
    public final OrdersFragment fragment;

    OrdersFragment$1(androidx.appcompat.app.AppCompatActivity activity, OrdersFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }
}
