/*
 * Runs when one of the payment-method requests finishes. It decrements the counter passed in and
 * shows the fragment's empty view once the count reaches zero. Both mode branches do the same
 * thing.
 */
package co.qualator.customer;

import android.view.View;

import co.qualator.shared_resources.CommonHttpConnection;

import java.util.concurrent.atomic.AtomicInteger;

public final class PaymentMethodsFinallyListener
        implements CommonHttpConnection.OnRequestResponseFinallyListener {

    public final int mode;

    public final ListPaymentMethodsUserListener owner;

    public final AtomicInteger pendingCount;

    public PaymentMethodsFinallyListener(final ListPaymentMethodsUserListener owner,
                                  final AtomicInteger pendingCount, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.pendingCount = pendingCount;
    }

    @Override
    public void onFinally() {
        switch (mode) {
            case 0: {
                // Testing <= 0 also covers calls after zero. For example, with a count of 2, the
                // first finish leaves 1, and the second leaves 0 and shows the view.
                if (pendingCount.decrementAndGet() <= 0) {
                    owner.fragment.emptyView.setVisibility(View.VISIBLE);
                }

                return;
            }

            default: {
                if (pendingCount.decrementAndGet() <= 0) {
                    owner.fragment.emptyView.setVisibility(View.VISIBLE);
                }

                return;
            }

        }

    }

}
