/*
 * Lets the signed-in customer enter or replace a payment card, and then optionally continues to
 * another activity given in the launching intent. onCreate finds the form views, formats the
 * expiry field as the user types, and waits for the signed-in user to load. Only then does it
 * attach the submit listener and request the stored card details. The same HTTP connection and
 * expired-client listener are shared by the submit listener and that request. The optional next
 * activity class controls whether the skip button is shown and where the submit, skip and error
 * paths lead.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.BraintreeDataCollectorHandler;
import co.qualator.customer.views.CreditCardEditText;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EditPaymentMethodActivity extends BaseActivity {
    /**
     * Finishes this screen and, when a class is given, opens it as the only task, so Back cannot
     * return here. With null the screen just finishes, with no navigation.
     */
    public final void continueToActivity(final Class nextActivityClass) {
        supportFinishAfterTransition();
        if (nextActivityClass != null) {
            final Intent intent = new Intent(this, nextActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_method_edit);

        final Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give null, which hides the skip button
        // and makes continueToActivity only finish.
        final Class nextActivityClass = extras != null
                ? (Class) extras.getSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS") : null;

        final CommonHttpConnection httpConnection = new CommonHttpConnection(this);
        // The listener wraps the same connection instance as every request made from this screen.
        final DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(EditPaymentMethodActivity.this, httpConnection);

        final SafetyNetHandler safetyNetHandler = new SafetyNetHandler(this);
        final BraintreeDataCollectorHandler dataCollectorHandler = new BraintreeDataCollectorHandler(EditPaymentMethodActivity.this,
                getString(R.string.braintree_tokenization_key));

        final View progressBarCard = findViewById(R.id.frameLayout_cardProcessing);

        final TextInputLayout cardLayout = findViewById(R.id.textInputLayout_cardReader);
        final CreditCardEditText cardEditText = findViewById(R.id.editText_cardNumber);
        final TextInputLayout expiryLayout = findViewById(R.id.textInputLayout_expiryDate);
        final EditText expiry = findViewById(R.id.editText_expiryDate);
        final TextInputLayout nameLayout = findViewById(R.id.textInputLayout_name);
        final TextInputEditText name = findViewById(R.id.editText_name);
        final TextInputLayout cvvLayout = findViewById(R.id.textInputLayout_cvv);
        final TextInputEditText cvv = findViewById(R.id.editText_cvv);
        final TextInputLayout postalLayout = findViewById(R.id.textInputLayout_postalCode);
        final EditText postal = findViewById(R.id.editText_postalCode);
        final Button submitButton = findViewById(R.id.button_submit);
        final Button buttonSkip = findViewById(R.id.button_skip);

        TextViewUtils.clearErrorOnTextChange(cardLayout);
        TextViewUtils.clearErrorOnTextChange(expiryLayout);
        TextViewUtils.clearErrorOnTextChange(nameLayout);
        TextViewUtils.clearErrorOnTextChange(cvvLayout);
        TextViewUtils.clearErrorOnTextChange(postalLayout);

        // The processing card starts hidden and is handed to the card-info request's callbacks
        // below.
        progressBarCard.setVisibility(View.INVISIBLE);

        // Inserts or removes the "/" separator of the expiry date while typing
        expiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                final String c = s.toString();
                final int length = c.length();
                // Typing the second digit (start 1, "12") becomes "12/"; input at index 2 of "12"
                // (start 2, "123") becomes "12/3"; deleting the digit after the slash (start 3,
                // "12/") becomes "12", which removes the slash as well. The setText call re-enters
                // this method with start 0, which matches no branch, so it does not loop.
                if ((start == 2 && length > start) || (start == 1 && length == 2)) expiry.setText(c.substring(0, 2) + "/" + c.substring(2));
                else if (start == 3 && length == 3) expiry.setText(c.substring(0, c.length() - 1));
                // setText resets the cursor, so it is placed again using the same conditions. It
                // moves one past the added slash ("12/" gives 3), or onto the shortened text ("12"
                // gives 2).
                if ((start == 2 && length > start) || (start == 1 && length == 2) ) expiry.setSelection(length + 1);
                else if (start == 3 && length == 3) expiry.setSelection(length - 1);
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Skipping only makes sense when there is a next activity to continue to.
        buttonSkip.setVisibility(nextActivityClass != null ? View.VISIBLE : View.GONE);
        buttonSkip.setOnClickListener(new ActionClickListener(8, this, nextActivityClass));

        // The submit listener needs the loaded user, so submit has no click handler until loading
        // finishes.
        SignedInUser.loadSignedInUser(this, new EditPaymentMethodUserListener(this) {
            @Override
            public void onUserLoaded(final SignedInUser loadedUser) {
                final PaymentMethodSubmitListener submitListener = new PaymentMethodSubmitListener(this,
                        cardEditText, expiry, name, cvv, postal, cardLayout, expiryLayout, nameLayout, cvvLayout, postalLayout,
                        safetyNetHandler, dataCollectorHandler, loadedUser, httpConnection, nextActivityClass, expiredClientListener);
                submitButton.setOnClickListener(submitListener);

                // Get Customer Card Info
                final ArrayMap<String, String> parameters = new ArrayMap<>();
                // The server takes the user id as a string form parameter.
                parameters.put("user_id", String.valueOf(loadedUser.getUserId()));
                // The response handler receives the card, expiry, name and postal fields so it can
                // show the stored card. The processing card is passed through
                // ProjectActivityCallbacks.
                httpConnection.requestWithParams(EditPaymentMethodActivity.this,
                        "customer/get_customer_card_information", "POST", parameters,
                        new RequestResponseHandler(cardLayout, cardEditText, expiryLayout, nameLayout, postalLayout),
                        expiredClientListener, new EditPaymentErrorListener(this, nextActivityClass),
                        new ProjectActivityCallbacks(progressBarCard, 0), true
                );
            }
        });
    }
}
