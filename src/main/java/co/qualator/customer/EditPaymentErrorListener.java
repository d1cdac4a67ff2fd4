/*
 * On a client or server HTTP error, still sends the owner's activity on to the target activity
 * class, so the failure does not block navigation.
 */
package co.qualator.customer;

public final class EditPaymentErrorListener implements co.qualator.shared_resources.CommonHttpConnection.OnClientOrServerErrorListener {

    public final Class target;
    public final EditPaymentMethodUserListener owner;

    public EditPaymentErrorListener(EditPaymentMethodUserListener owner, Class target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onError() {
        owner.activity.continueToActivity(target);
    }
}
