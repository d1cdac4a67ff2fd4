/*
 * Shows the signed-in customer's payment method as a card view, with actions to edit it or add a
 * new one. The view fields are set up in onCreateView. Each onResume sets the title and, once the
 * user is loaded, sends two POST requests with the same user_id: one for the stored card and one
 * for user details. Both requests route their responses through PaymentMethodsResponseListener and
 * their completion through PaymentMethodsFinallyListener. The index 0 or 1 tells the two requests
 * apart, and the completion listeners share a counter.
 */
package co.qualator.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.views.CreditCardMaterialCardView;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.TextViewUtils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ListPaymentMethodsFragment extends BaseFragment {

    public BaseActivity activity;
    public NumberFormat currencyFormat;
    public CommonHttpConnection connection;
    public DefaultExpiredClientListener listener;

    public View emptyView;
    public CreditCardMaterialCardView cardView;
    public TextView titleView;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_payment_method_list, container, false);

        activity = (BaseActivity) getActivity();
        connection = new CommonHttpConnection(activity);
        listener = new DefaultExpiredClientListener(activity, connection);
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

        // This view uses the frameLayout_cardProcessing id and starts hidden until the listeners
        // change it.
        emptyView = root.findViewById(R.id.frameLayout_cardProcessing);
        cardView = root.findViewById(R.id.cardView);
        titleView = root.findViewById(R.id.textView_title);
        final TextView addPaymentView = root.findViewById(R.id.textView_addPayment);

        emptyView.setVisibility(View.INVISIBLE);

        // One listener class serves both actions; index 0 is the edit action and index 1 the add
        // action.
        cardView.setOnEditClickListener(new PaymentMethodClickListener(this, 0));

        final View.OnClickListener addPaymentMethodClickListener = new PaymentMethodClickListener(this, 1);
        // The text is set up for clicking before the click listener is attached.
        TextViewUtils.setTextWithClickAction(addPaymentView, addPaymentView.getText(), addPaymentView);
        addPaymentView.setOnClickListener(addPaymentMethodClickListener);

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The title and both requests run on every resume, so returning from an edit reloads the
        // card.
        activity.setTitle(R.string.payment_methods_text);

        SignedInUser.loadSignedInUser(activity, new ListPaymentMethodsUserListener(activity, this) {
            @Override
            public void onUserLoaded(final SignedInUser loadedUser) {
                // The counter starts at 2, one for each request below, and both completion
                // listeners receive the same instance.
                final AtomicInteger atomicInteger = new AtomicInteger(2);

                final ArrayMap<String, String> parameters = new ArrayMap<>();
                // The one parameter map is passed to both requests.
                parameters.put("user_id", String.valueOf(loadedUser.getUserId()));

                // Get Customer Card Info
                connection.requestWithParams(activity, "customer/get_customer_card_information", "POST",
                        parameters, new PaymentMethodsResponseListener(this, 0), listener, null,
                        new PaymentMethodsFinallyListener(this, atomicInteger, 0), true);

                // This user-details request uses index 1 in both listeners, which separates it
                // from the card request's index 0.
                connection.requestWithParams(activity, "user/details", "POST",
                        parameters, new PaymentMethodsResponseListener(this, 1), listener, null,
                        new PaymentMethodsFinallyListener(this, atomicInteger, 1), true);
            }
        });
    }
}
