/*
 * Applies one server reply to the payment methods fragment, chosen by mode. Mode 0 shows the card
 * built from the reply's data, or clears the card view when status is false. Any other mode shows
 * the gift card balance formatted as currency.
 */
package co.qualator.customer;

import co.qualator.customer.models.CreditCard;
import co.qualator.shared_resources.CommonHttpConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentMethodsResponseListener
        implements CommonHttpConnection.OnRequestResponseListener {

    public final int mode;

    public final ListPaymentMethodsUserListener owner;

    public PaymentMethodsResponseListener(final ListPaymentMethodsUserListener owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResponse(final JSONObject response)
            throws JSONException {
        switch (mode) {
            case 0: {
                // getBoolean throws JSONException when status is missing, and onResponse passes
                // that exception to its caller.
                final boolean status = response.getBoolean("status");
                final ListPaymentMethodsFragment fragment = owner.fragment;

                if (status) {
                    final CreditCard creditCard = new CreditCard(response.getJSONObject("data"));
                    fragment.cardView.setCreditCard(creditCard);

                } else {
                    fragment.cardView.setCreditCard(null);
                }

                return;
            }

            default: {
                if (response.getBoolean("status")) {
                    final ListPaymentMethodsFragment fragment = owner.fragment;
                    // A reply without gift_card_balance shows 0 formatted as currency; a false
                    // status leaves the title unchanged.
                    fragment.titleView.setText(fragment.currencyFormat.format(response.optDouble("gift_card_balance", 0d)));
                }

                return;
            }

        }

    }

}
