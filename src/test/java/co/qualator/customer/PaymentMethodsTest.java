/*
 * Robolectric tests that drive the payment-methods list and the card form against an in-process
 * server whose data lives in Store. Each test starts the server, resets Store and signs Ann in,
 * keeping her id in userId so a test can seed her account or read it back. List tests reach the
 * screen through the navigation drawer. Form tests start EditPaymentMethodActivity directly, fill
 * all five fields through submit and read each field's message back through error. A saved card is
 * checked twice: in Store, and in the list's texts once the list is shown again.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.qualator.customer.views.CreditCardEditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Store;

/** J24 payment methods list and J25 add or update a card, from the drawer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * Id of the account signed in before each test; it is the key into Store.accounts for seeding
     * a card and for checking what a submit saved.
     */
    private long userId;

    @Before
    public void signIn() throws Exception {
        // The server is started first so that the reset and the sign-in after it act on the Store
        // it serves. Each test then starts from the account this sign-in creates.
        AppRun.server();
        Store.reset();
        userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
    }

    @Test
    public void listShowsTheCardOnFileAndTheGiftBalance() throws Exception {
        // The card is written straight into the account so that the list loads it from the server
        // without the form being used. The list is expected to build "Card ending in 1111" from
        // the masked number's last four digits, and "09/31" from month "09" and the last two
        // digits of year "2031". A gift balance of 25 is expected to be shown as "$25.00".
        Store.Account account = Store.accounts.get(userId);
        account.cardMasked = "411111******1111";
        account.cardBrand = "Visa";
        account.cardMonth = "09";
        account.cardYear = "2031";
        account.cardName = "Ann Doe";
        account.cardZip = "94105";
        account.giftCardBalance = 25;

        Activity main = openPaymentMethods().get();
        List<String> texts = AppRun.texts(main);
        // texts.toString() is the failure message, so a failed check prints every text on the
        // screen.
        assertTrue(texts.toString(), texts.contains("Card ending in 1111"));
        assertTrue(texts.contains("Ann Doe"));
        assertTrue(texts.contains("Expires on 09/31"));
        assertTrue(texts.contains("Gift card balance") && texts.contains("$25.00"));
        // Tapping "Invite friends" is expected to start an activity whose extra.FRAGMENT_CLASS
        // names InviteFriendsFragment.
        AppRun.click(main.findViewById(android.R.id.content), "Invite friends");
        assertEquals(InviteFriendsFragment.class, AppRun.nextStarted().getSerializableExtra("extra.FRAGMENT_CLASS"));

        // Edit opens the form for the saved card. The one-second settle lets it load the card
        // before its fields are read, and the expiry should come back in the same MM/YY shape the
        // list uses.
        AppRun.click(main.findViewById(R.id.cardView), "Edit");
        Activity edit = AppRun.start(AppRun.nextStarted());
        AppRun.settle(1000);
        assertEquals("09/31", ((EditText) edit.findViewById(R.id.editText_expiryDate)).getText().toString());
        assertEquals("Ann Doe", ((EditText) edit.findViewById(R.id.editText_name)).getText().toString());
        assertEquals("94105", ((EditText) edit.findViewById(R.id.editText_postalCode)).getText().toString());
    }

    @Test
    public void typedCardIsSavedAndThenListed() throws Exception {
        ActivityController<? extends Activity> main = openPaymentMethods();
        // A fresh account has no card, so the list shows "No credit card" and its card view offers
        // "Add" rather than "Edit".
        assertTrue(AppRun.texts(main.get()).contains("No credit card"));
        AppRun.click(main.get().findViewById(R.id.cardView), "Add");
        // The list is paused and stopped as it would be when the form covers it, so that
        // restart().resume() later brings it back and it reloads the saved card.
        main.pause().stop();
        Activity edit = AppRun.start(AppRun.nextStarted());

        submit(edit, "4111111111111111", "09/31", "Ann Doe", "123", "94105");
        // Saving waits for the server, so this polls at most 25 times 200 ms (5 s) for the form to
        // finish itself; the assertion after the loop fails if it never does.
        for (int i = 0; i < 25 && !edit.isFinishing(); i++) {
            AppRun.settle(200);
        }

        assertTrue(edit.isFinishing());
        // The account is expected to hold the brand Visa for this number and the zip as typed.
        assertEquals("Visa", Store.accounts.get(userId).cardBrand);
        assertEquals("94105", Store.accounts.get(userId).cardZip);
        main.restart().resume();
        AppRun.settle(1000);
        assertTrue(AppRun.texts(main.get()).contains("Card ending in 1111"));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessages() throws Exception {
        Activity edit = editor();
        // With every field empty, all five layouts show their own message, so validation checks
        // every field instead of stopping at the first failure.
        submit(edit, "", "", "", "", "");
        assertEquals("Enter credit card number", error(edit, R.id.textInputLayout_cardReader));
        assertEquals("Enter expiration month", error(edit, R.id.textInputLayout_expiryDate));
        assertEquals("Enter cardholder name", error(edit, R.id.textInputLayout_name));
        assertEquals("Enter CVC", error(edit, R.id.textInputLayout_cvv));
        assertEquals("Enter zip code", error(edit, R.id.textInputLayout_postalCode));

        // Only the CVC is empty here. Its message stays, the zip message from the first submit is
        // gone, so messages are worked out again on each submit. Store still has no card.
        submit(edit, "4111111111111111", "09/31", "Ann Doe", "", "94105");
        assertEquals("Enter CVC", error(edit, R.id.textInputLayout_cvv));
        assertNull(error(edit, R.id.textInputLayout_postalCode));
        assertNull(Store.accounts.get(userId).cardMasked);
    }

    @Test
    public void cardNumberIsGroupedAndNeedsALengthAndABrand() throws Exception {
        Activity edit = editor();
        CreditCardEditText number = edit.findViewById(R.id.editText_cardNumber);
        // A 15-digit number is grouped 4-4-4-3, giving "3782 8224 6310 005", and the Amex icon is
        // chosen. The drawables are compared by constant state because each getDrawable call
        // returns a separate Drawable object.
        number.setText("378282246310005");
        assertEquals("3782 8224 6310 005", number.getText().toString());
        assertEquals(edit.getDrawable(R.drawable.ic_card_amex).getConstantState(), number.cardIcon.getConstantState());

        // Twelve digits is too short, and a 16-digit number starting with 9 matches no brand; both
        // get the same message.
        submit(edit, "411111111111", "09/31", "Ann Doe", "123", "94105");
        assertEquals("Enter valid credit card number", error(edit, R.id.textInputLayout_cardReader));
        submit(edit, "9111111111111111", "09/31", "Ann Doe", "123", "94105");
        assertEquals("Enter valid credit card number", error(edit, R.id.textInputLayout_cardReader));
        assertNull(Store.accounts.get(userId).cardMasked);
    }

    @Test
    public void expiryIsTypedAsMonthSlashYearAndMustBeAComingMonth() throws Exception {
        Activity edit = editor();
        EditText expiry = edit.findViewById(R.id.editText_expiryDate);
        // Digits are appended one at a time, as typing would add them, so that the field inserts
        // the slash itself: 0, 9, 3, 1 becomes "09/31".
        for (String digit : new String[] {"0", "9", "3", "1"}) {
            expiry.append(digit);
        }
        assertEquals("09/31", expiry.getText().toString());

        // Each pair is an expiry and the message it should raise: a month with no year, month 13,
        // year 99, and a month already past. The expiry is also the assertion message, so a
        // failure names its case.
        String[][] cases = {
                {"09", "Enter expiration year"},
                {"13/31", "Enter valid expiration month"},
                {"09/99", "Enter valid expiration year"},
                {"01/20", "Use a credit card with valid expiration date"},
        };
        for (String[] c : cases) {
            submit(edit, "4111111111111111", c[0], "Ann Doe", "123", "94105");
            assertEquals(c[0], c[1], error(edit, R.id.textInputLayout_expiryDate));
        }
        assertNull(Store.accounts.get(userId).cardMasked);
    }

    @Test
    public void cardRefusedByTheServerShowsItsMessage() throws Exception {
        Activity edit = editor();
        // This number passes the form's own checks and is refused by the server. The server's
        // message is shown in an alert, the form stays open and no card is stored.
        submit(edit, "4111111111111112", "09/31", "Ann Doe", "123", "94105");

        TextView message = AppRun.awaitAlert(5000).findViewById(android.R.id.message);
        assertEquals("The card number is not valid.", message.getText().toString());
        assertFalse(edit.isFinishing());
        assertNull(Store.accounts.get(userId).cardMasked);
    }

    /**
     * Launches the main screen, picks "Payment methods" in the drawer and gives the list one
     * second to load. The controller is returned so that a caller can pause and resume the list
     * around the form.
     */
    private static ActivityController<? extends Activity> openPaymentMethods() throws Exception {
        ActivityController<? extends Activity> main = AppRun.launch();
        AppRun.click(main.get().findViewById(R.id.navigationView), "Payment methods");
        AppRun.settle(1000);
        return main;
    }

    /** The card form as the list's edit button opens it. */
    private static Activity editor() throws Exception {
        // The form is started by class name with no extras, so it opens with no card loaded.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("co.qualator.customer", EditPaymentMethodActivity.class.getName());
        return AppRun.start(intent);
    }

    /**
     * Overwrites all five fields on every call so nothing from an earlier submit carries over. The
     * 300 ms settle lets validation run, and any request to the server start, before the caller
     * checks the outcome.
     */
    private static void submit(Activity edit, String number, String expiry, String name, String cvv, String zip) {
        ((EditText) edit.findViewById(R.id.editText_cardNumber)).setText(number);
        ((EditText) edit.findViewById(R.id.editText_expiryDate)).setText(expiry);
        ((EditText) edit.findViewById(R.id.editText_name)).setText(name);
        ((EditText) edit.findViewById(R.id.editText_cvv)).setText(cvv);
        ((EditText) edit.findViewById(R.id.editText_postalCode)).setText(zip);
        edit.findViewById(R.id.button_submit).performClick();
        AppRun.settle(300);
    }

    private static String error(Activity activity, int layoutId) {
        // Returns null when the layout shows no message, so assertNull means the field was
        // accepted.
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }
}
