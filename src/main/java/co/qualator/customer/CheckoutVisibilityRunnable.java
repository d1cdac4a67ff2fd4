/*
 * When run, shows the checkout activity's signed-in group and hides its signed-out group. Mode 0
 * and every other mode make the same two calls, so the mode value does not change the result.
 */
package co.qualator.customer;

import android.view.View;

public final class CheckoutVisibilityRunnable
        implements Runnable {

    public final int mode;

    public final CheckoutActivity activity;

    public CheckoutVisibilityRunnable(final CheckoutActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                activity.signedInGroup.setVisibility(View.VISIBLE);
                activity.signedOutGroup.setVisibility(View.GONE);
                return;
            }

            default: {
                activity.signedInGroup.setVisibility(View.VISIBLE);
                activity.signedOutGroup.setVisibility(View.GONE);
                return;
            }

        }

    }

}
