/*
 * Validates a payment card form when its button is clicked. Only when the card, expiration, name
 * and zip checks all pass and a CVC is present does it start a recaptcha check, whose
 * PaymentMethodVerificationListener carries the normalized card data onward. Each input is paired
 * with a TextInputLayout that receives its error text. The checks do not stop at the first
 * failure, so several errors can show at once. The remaining constructor values go untouched to
 * the verification listener.
 */
package co.qualator.customer;

import android.view.View;
import android.widget.EditText;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.BraintreeDataCollectorHandler;
import co.qualator.customer.views.CreditCardEditText;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.SafetyNetHandler;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public final class PaymentMethodSubmitListener implements View.OnClickListener {
    public final EditPaymentMethodUserListener activity;
    public final CreditCardEditText cardNumberField;
    public final EditText expirationField;
    public final TextInputEditText nameField;
    public final EditText zipField;
    public final TextInputEditText cvcField;
    public final TextInputLayout cardNumberLayout;
    public final TextInputLayout expirationLayout;
    public final TextInputLayout nameLayout;
    public final TextInputLayout zipLayout;
    public final TextInputLayout cvcLayout;
    public final SafetyNetHandler safetyNetHandler;
    public final BraintreeDataCollectorHandler dataCollectorHandler;
    public final SignedInUser signedInUser;
    public final CommonHttpConnection connection;
    public final Class targetClass;
    public final DefaultExpiredClientListener expiredClientListener;

    public PaymentMethodSubmitListener(EditPaymentMethodUserListener activity, CreditCardEditText cardNumberField, EditText expirationField, TextInputEditText nameField, TextInputEditText cvcField, EditText zipField, TextInputLayout cardNumberLayout, TextInputLayout expirationLayout, TextInputLayout nameLayout, TextInputLayout cvcLayout, TextInputLayout zipLayout, SafetyNetHandler safetyNetHandler, BraintreeDataCollectorHandler dataCollectorHandler, SignedInUser signedInUser, CommonHttpConnection connection, Class targetClass, DefaultExpiredClientListener expiredClientListener) {
        this.activity = activity;
        this.cardNumberField = cardNumberField;
        this.expirationField = expirationField;
        this.nameField = nameField;
        this.zipField = zipField;
        this.cvcField = cvcField;
        this.cardNumberLayout = cardNumberLayout;
        this.expirationLayout = expirationLayout;
        this.nameLayout = nameLayout;
        this.zipLayout = zipLayout;
        this.cvcLayout = cvcLayout;
        this.safetyNetHandler = safetyNetHandler;
        this.dataCollectorHandler = dataCollectorHandler;
        this.signedInUser = signedInUser;
        this.connection = connection;
        this.targetClass = targetClass;
        this.expiredClientListener = expiredClientListener;
    }

    @Override
    public void onClick(View v) {
        boolean areFieldsInvalid;

        String cardNumber = cardNumberField.getRawText().trim();
        String expiration = expirationField.getText().toString().trim();
        // The limit of 2 keeps anything after a second slash inside the year segment. Text with no
        // slash yields one segment, so the year ends up empty.
        String[] expirationSegments = expiration.split("/", 2);
        String name = nameField.getText().toString().trim();
        String zip = zipField.getText().toString().trim();
        String cvc = cvcField.getText().toString().trim();

        // A one-digit month is padded, so "3/27" gives month "03". An empty field gives an empty
        // month and the month error below.
        String month = expirationSegments[0].length() == 1 ? "0" + expirationSegments[0] : expirationSegments[0];
        // A two-digit year gets a "20" prefix, so "27" becomes "2027". Other lengths pass as
        // typed.
        String year = expirationSegments.length > 1 ? (expirationSegments[1].length() == 2 ? "20" + expirationSegments[1] : expirationSegments[1]) : "";

        if (cardNumber.isEmpty()) {
            cardNumberLayout.setError("Enter credit card number");
            areFieldsInvalid = true;
        } else {
            String rawText = cardNumberField.getRawText();
            // Length is counted on the raw text, so only 13 to 19 characters pass. The number must
            // also map to a card icon other than ic_card_generic.
            int length = rawText != null ? rawText.length() : 0;
            areFieldsInvalid = length < 13 || length > 19 || CreditCardEditText.findCardIconRes(rawText) == R.drawable.ic_card_generic;
            if (areFieldsInvalid) {
                cardNumberLayout.setError("Enter valid credit card number");
            }
        }

        if (month.isEmpty()) {
            expirationLayout.setError("Enter expiration month");

            areFieldsInvalid = true;
        } else if (year.isEmpty()) {
            expirationLayout.setError("Enter expiration year");
            areFieldsInvalid = true;
        } else {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Both segments go straight to Integer.parseInt, so non-digit text here makes parseInt
            // throw NumberFormatException.
            int expirationYear = Integer.parseInt(year);
            // The month becomes Calendar's zero-based index, so "03" maps to 2, and only 0 to 11
            // pass the check below.
            int expirationMonth = Integer.parseInt(month) - 1;

            // Years below 10, or more than 20 beyond the current year, are rejected. A one-digit
            // year such as "5" stays 5 and fails here.
            if (expirationYear < 10 || expirationYear > (currentYear + 20)) {
                expirationLayout.setError("Enter valid expiration year");
                areFieldsInvalid = true;
            } else {
                if (expirationMonth < 0 || expirationMonth > 11) {
                    expirationLayout.setError("Enter valid expiration month");
                    areFieldsInvalid = true;
                } else {
                    // The expiry instant is the last millisecond of the expiration month, so a
                    // card counts as valid through the whole month. getActualMaximum picks 29 for
                    // February of a leap year and 28 otherwise.
                    calendar.set(expirationYear, expirationMonth, 1, 23, 59, 59);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    calendar.set(Calendar.MILLISECOND, 999);

                    // The card is rejected only once that instant is earlier than the present
                    // moment.
                    if (calendar.before(Calendar.getInstance())) {
                        expirationLayout.setError("Use a credit card with valid expiration date");
                        areFieldsInvalid = true;
                    }
                }
            }
        }

        if (name.isEmpty()) {
            nameLayout.setError("Enter cardholder name");
            areFieldsInvalid = true;
        }

        if (zip.isEmpty()) {
            zipLayout.setError("Enter zip code");
            areFieldsInvalid = true;
        }

        // An empty CVC sets its error without touching areFieldsInvalid, but the else-if still
        // keeps the recaptcha step from starting.
        if (cvc.isEmpty()) {
            cvcLayout.setError("Enter CVC");
        } else if (!areFieldsInvalid) {
            PaymentMethodVerificationListener recaptchaListener = new PaymentMethodVerificationListener(
                    activity, dataCollectorHandler, signedInUser, cardNumber, month, year, name, zip, cvc, connection, targetClass, expiredClientListener
            );
            // The listener receives the trimmed card number, the padded month, the expanded year
            // and the other trimmed values.
            safetyNetHandler.verifyRecaptcha(recaptchaListener);
        }
    }
}
