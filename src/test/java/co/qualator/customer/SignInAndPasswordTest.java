/*
 * Drives the sign-in, forgot-password and change-password screens the way a user would, against
 * the local server whose accounts, sessions and reset tokens live in Store. Each test clears
 * Store, builds the entry screen, fills fields through fill, clicks, then waits with AppRun.settle
 * or AppRun.awaitAlert before reading field errors, dialogs, the default preferences and the next
 * started intent. The helpers signInScreen, mainScreen, pick and editPasswordScreen repeat the
 * taps that reach each form, so a change in that navigation shows up in every test that uses them.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.qualator.shared_resources.ForgotPasswordActivity;
import co.qualator.shared_resources.models.SignedInUser;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** J05 sign in, J06 forgot password, J09 change password. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndPasswordTest {

    /**
     * Default shared preferences of the running application, fetched again before each test; the
     * checks read the stored domain, email and signed-in user from it.
     */
    private SharedPreferences prefs;

    /**
     * Runs before every test: Store.reset empties the accounts an earlier test added, so each test
     * adds only the accounts it needs.
     */
    @Before
    public void server() throws Exception {
        AppRun.server();
        Store.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Welcome's sign-in button, as the user reaches the sign-in screen. */
    private static Activity signInScreen() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome starts the tour as soon as it is created, so that intent is taken off the queue
        // first; without this the return below would open the tour instead of sign-in.
        AppRun.nextStarted();
        welcome.findViewById(R.id.sign_in_button).performClick();
        return AppRun.start(AppRun.nextStarted());
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the error shown under the TextInputLayout with that id as a String, or null when
     * none is set, so a missing error can be checked with assertNull.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signInLooksUpTheDomainSavesTheUserAndContinuesToMain() throws Exception {
        // addAccount returns the new user's id, used below to compare with the saved user and to
        // find the account in Store.accounts.
        long userId = Store.addAccount("Ann", "Doe", "4155550100", "ann@example.com", "secret123");
        Activity screen = signInScreen();
        fill(screen, R.id.email_edit_text, "ann@example.com");
        fill(screen, R.id.password_edit_text, "secret123");
        ((CheckBox) screen.findViewById(R.id.remember_check_box)).setChecked(true);
        screen.findViewById(R.id.sign_in_button).performClick();
        AppRun.settle(1500);

        // Sign-in keeps the domain the server gave, service.example here, under appDomainKey, and
        // the typed email under email.
        assertEquals("service.example", prefs.getString("appDomainKey", null));
        assertEquals("ann@example.com", prefs.getString("email", null));
        SignedInUser user = SignedInUser.loadFromPreferences(screen);
        assertEquals(userId, user.getUserId());
        // The saved signed-in entry must not hold the password text.
        assertFalse(prefs.getString("settingsSignedInKey", "").contains("secret123"));
        // The account's mobileId must equal the token FirebaseMessaging.d().g() reports, so a
        // successful sign-in also registers the push token.
        assertEquals(FirebaseMessaging.d().g().getResult(), Store.accounts.get(userId).mobileId);
        Intent next = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK, so Main replaces the task and Back cannot return to
        // sign-in; any extra flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());

        // The session cookie goes back with each request: once the service ends the session, it has expired.
        Store.sessions.clear();
        // Main is started only after the sessions are cleared, so its request carries a cookie the
        // server no longer knows and the expiry alert must appear within five seconds.
        AppRun.start(next);
        assertEquals("Your session has expired", shadowOf(AppRun.awaitAlert(5000)).getTitle().toString());
    }

    @Test
    public void signInRefusesEmptyOrMalformedFieldsAndShowsAFailedReply() throws Exception {
        Store.addAccount("Ann", "Doe", "4155550100", "ann@example.com", "secret123");
        Activity screen = signInScreen();
        // With both fields empty one click sets both layout errors, so the checks cover each
        // field's empty case together.
        screen.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Enter email", error(screen, R.id.email_text_input_layout));
        assertEquals("Enter password", error(screen, R.id.password_text_input_layout));

        // ann@example is refused as malformed; only the email error is checked, and the wrong
        // password stays in its field for the next step.
        fill(screen, R.id.email_edit_text, "ann@example");
        fill(screen, R.id.password_edit_text, "wrong-one");
        screen.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Enter a valid email", error(screen, R.id.email_text_input_layout));

        // The email is now valid but the password is still wrong-one, so the refusal comes from
        // the server as the alert's message and no user is saved.
        fill(screen, R.id.email_edit_text, "ann@example.com");
        screen.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Invalid email or password.", message(AppRun.awaitAlert(5000)));
        assertNull(SignedInUser.loadFromPreferences(screen));
    }

    @Test
    public void forgotPasswordSendsTheResetMailOrSaysTheEmailIsUnknown() throws Exception {
        Store.addAccount("Ann", "Doe", "4155550100", "ann@example.com", "secret123");
        Activity signIn = signInScreen();
        fill(signIn, R.id.email_edit_text, "nobody@example.com");
        signIn.findViewById(R.id.forgot_password_text_view).performClick();
        Intent intent = AppRun.nextStarted();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("nobody@example.com", intent.getStringExtra("extra.EMAIL"));
        Activity screen = AppRun.start(intent);

        // Nothing is typed on this screen, so the address sent is the one passed in extra.EMAIL,
        // and the server's answer for an unknown address gives the Email not found title.
        screen.findViewById(R.id.recoverPasswordButton).performClick();
        AlertDialog unknown = AppRun.awaitAlert(5000);
        assertEquals("Email not found", shadowOf(unknown).getTitle().toString());
        unknown.dismiss();

        // ann@ fails the local email check, so the layout shows an error instead of a dialog.
        fill(screen, R.id.emailEditText, "ann@");
        screen.findViewById(R.id.recoverPasswordButton).performClick();
        assertEquals("Enter a valid email", error(screen, R.id.emailTextInputLayout));

        fill(screen, R.id.emailEditText, "ann@example.com");
        screen.findViewById(R.id.recoverPasswordButton).performClick();
        AlertDialog sent = AppRun.awaitAlert(5000);
        assertEquals("Reset password email sent", shadowOf(sent).getTitle().toString());
        // The account in Store now has a reset token, which shows the reset request reached the
        // server.
        assertNotNull(Store.accountByEmail("ann@example.com").resetToken);
        // Dismissing the sent dialog is what closes the screen; the settle gives that time before
        // isFinishing is read.
        sent.dismiss();
        AppRun.settle(200);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds Main with createIntent(0L, the application, null) and lets it settle; callers decide
     * beforehand whether a user is stored.
     */
    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(0L, RuntimeEnvironment.getApplication(), null)).setup().get();
        AppRun.settle(800);
        return main;
    }

    /**
     * Selects a drawer item by id as a tap would, then returns the fragment placed in
     * fragmentFrameLayout, or null if none is there.
     */
    private static Fragment pick(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        AppRun.settle(500);
        return main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout);
    }

    @Test
    public void signInFromTheDrawerReturnsToMainWithTheUserInTheHeader() {
        // Only the account is added and no user is stored, so Main opens signed out and the drawer
        // offers sign-in.
        Store.addAccount("Ann", "Doe", "4155550100", "ann@example.com", "secret123");
        MainActivity main = mainScreen();
        View form = pick(main, R.id.nav_sign_in).getView();
        ((EditText) form.findViewById(R.id.email_edit_text)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.password_edit_text)).setText("secret123");
        form.findViewById(R.id.sign_in_button).performClick();
        AppRun.settle(2000);

        assertNotNull(SignedInUser.loadFromPreferences(main));
        // After sign-in Main puts LocationsFragment in the same frame that held the form.
        assertEquals(LocationsFragment.class, main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout).getClass());
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).x.q.getChildAt(0);
        // The header joins first and last name with a space: Ann and Doe give Ann Doe.
        assertEquals("Ann Doe", ((TextView) header.findViewById(R.id.nameTextView)).getText().toString());
    }

    /** The account screen's change-password button, as the user reaches the form. */
    private static Activity editPasswordScreen() throws Exception {
        View account = pick(mainScreen(), R.id.nav_edit_account).getView();
        account.findViewById(R.id.reset_password_button).performClick();
        Intent intent = AppRun.nextStarted();
        assertEquals(EditPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.start(intent);
    }

    @Test
    public void changePasswordUpdatesItThenSignsOutToWelcome() throws Exception {
        // signedIn stores the user and returns the account's id in Store, so the new password can
        // be checked there.
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        Activity screen = editPasswordScreen();
        fill(screen, R.id.oldPasswordEditText, "secret123");
        fill(screen, R.id.newPasswordEditText, "better-secret");
        fill(screen, R.id.confirmPasswordEditText, "better-secret");
        screen.findViewById(R.id.submitButton).performClick();
        AlertDialog done = AppRun.awaitAlert(5000);
        assertEquals("Password updated", shadowOf(done).getTitle().toString());
        assertEquals("better-secret", Store.accounts.get(userId).password);
        done.dismiss();
        AppRun.settle(200);
        // Dismissing the done dialog signs out: the stored user is gone and Welcome starts as a
        // fresh task.
        assertNull(SignedInUser.loadFromPreferences(screen));
        Intent next = AppRun.nextStarted();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void changePasswordRefusesBadFieldsAndShowsAWrongCurrentPassword() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        Activity screen = editPasswordScreen();
        // With all three fields empty, one click sets each layout's own error.
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter current password", error(screen, R.id.oldPasswordLayout));
        assertEquals("Enter new password", error(screen, R.id.newPasswordLayout));
        assertEquals("Enter new password confirmation", error(screen, R.id.confirmPasswordLayout));

        // not-mine1 is not checked on the device; short has 5 characters, under the 8 required,
        // and other differs from short, so the wrong current password goes unreported while the
        // new fields fail.
        fill(screen, R.id.oldPasswordEditText, "not-mine1");
        fill(screen, R.id.newPasswordEditText, "short");
        fill(screen, R.id.confirmPasswordEditText, "other");
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter 8 or more characters for password", error(screen, R.id.newPasswordLayout));
        assertEquals("New password does not match", error(screen, R.id.confirmPasswordLayout));

        // With valid, matching new passwords the request goes out, and the server's refusal of
        // not-mine1 comes back as the alert message.
        fill(screen, R.id.newPasswordEditText, "better-secret");
        fill(screen, R.id.confirmPasswordEditText, "better-secret");
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("The current password is not correct.", message(AppRun.awaitAlert(5000)));
    }
}
