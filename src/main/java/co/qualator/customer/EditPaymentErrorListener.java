package co.qualator.customer;

public final class EditPaymentErrorListener implements co.qualator.shared_resources.CommonHttpConnection.OnClientOrServerErrorListener {

    public final Class target;
    public final EditPaymentMethodActivity$2 owner;

    public EditPaymentErrorListener(EditPaymentMethodActivity$2 owner, Class target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * On a client or server error the user is still sent on to target, through the owning
     * activity's continueToActivity.
     */
    @Override
    public void onError() {
        EditPaymentMethodActivity$2 activity2 = this.owner;
        activity2.getClass();
        int context = EditPaymentMethodActivity.ZERO;
        activity2.activity.continueToActivity(target);
    }
}
