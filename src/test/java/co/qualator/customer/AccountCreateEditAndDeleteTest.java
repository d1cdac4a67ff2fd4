/*
 * Robolectric tests that drive the customer app's real screens against the local backend in
 * stubserver: registering from the welcome screen, editing the profile with a camera photo, and
 * deleting the account from the help page. Each test reaches its screen through AppRun, which
 * builds activities, settles background work and pops started intents one at a time. Each test
 * then checks both sides: the Store's accounts for what reached the server, and the SignedInUser
 * preferences for what the app kept. The Store is reset before every test, so accounts added by
 * one test never reach the next.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import co.qualator.shared_resources.models.SignedInUser;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.OutputStream;

import stubserver.Store;

/** J07 create account, J08 edit profile and photo, J35 delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreateEditAndDeleteTest {

    /**
     * Runs before every test; the server starts only once per JVM, but the reset wipes its data,
     * so each test begins with an empty backend.
     */
    @Before
    public void server() throws Exception {
        AppRun.server();
        Store.reset();
    }

    /**
     * Opens the register screen the way a user does. The first nextStarted call pops one intent
     * queued while the welcome screen set up, so the second call returns the intent the register
     * click produced.
     */
    private static Activity registerScreen() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppRun.nextStarted();
        welcome.findViewById(R.id.register_button).performClick();
        return AppRun.start(AppRun.nextStarted());
    }

    private static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Returns the layout's error as a String, or null when none is set, so tests can compare it
     * with assertEquals and assertNull.
     */
    private static String error(View root, int id) {
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills every field with matching confirm values, so one call passes all field rules; tests
     * that need a failing field overwrite single fields afterwards.
     */
    private static void fillForm(Activity screen, String email, String password) {
        View root = screen.findViewById(android.R.id.content);
        fill(root, R.id.first_name_et, "Bea");
        fill(root, R.id.last_name_et, "Lee");
        fill(root, R.id.phone_number_et, "4155550111");
        fill(root, R.id.email_et, email);
        fill(root, R.id.confirm_email_et, email);
        fill(root, R.id.password_et, password);
        fill(root, R.id.confirm_password_et, password);
    }

    @Test
    public void registerCreatesTheAccountSignsInAndAsksForAPaymentMethod() throws Exception {
        Activity screen = registerScreen();
        View cont = screen.findViewById(R.id.continue_button);
        assertEquals(View.GONE, screen.findViewById(R.id.reset_password_button).getVisibility());
        fillForm(screen, "bea@example.com", "s€cret123");
        // Filled fields alone keep Continue disabled; only ticking the terms box enables it.
        assertFalse(cont.isEnabled());
        ((CheckBox) screen.findViewById(R.id.customer_accept_terms_and_conditions)).setChecked(true);
        assertTrue(cont.isEnabled());
        cont.performClick();
        // Gives the background registration and sign-in up to two seconds to reach the server and
        // post back.
        AppRun.settle(2000);

        Store.Account account = Store.accountByEmail("bea@example.com");
        assertNotNull(account);
        assertEquals("4155550111", account.phone);
        // The password with the euro sign comes back unchanged, so non-ASCII text survives the
        // trip to the server.
        assertEquals("s€cret123", account.password);
        assertEquals(account.id, SignedInUser.loadFromPreferences(screen).getUserId());
        Intent next = AppRun.nextStarted();
        assertEquals(EditPaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        // This extra tells the payment screen to continue to MainActivity afterwards.
        assertEquals(MainActivity.class, next.getSerializableExtra("extra.CONTINUE_TO_ACTIVITY_CLASS"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerRefusesBadFieldsAndShowsATakenEmail() throws Exception {
        Store.addAccount("Bea", "Lee", "4155550111", "bea@example.com", "secret123");
        Activity screen = registerScreen();
        View root = screen.findViewById(android.R.id.content);
        ((CheckBox) screen.findViewById(R.id.customer_accept_terms_and_conditions)).setChecked(true);
        // With every field empty, one click reports all seven missing fields at once rather than
        // stopping at the first.
        screen.findViewById(R.id.continue_button).performClick();
        assertEquals("Enter first name", error(root, R.id.first_name_layout_et));
        assertEquals("Enter last name", error(root, R.id.last_name_layout_et));
        assertEquals("Enter mobile number", error(root, R.id.phone_number_layout_et));
        assertEquals("Enter email", error(root, R.id.email_layout_et));
        assertEquals("Confirm email", error(root, R.id.confirm_email_layout_et));
        assertEquals("Enter password", error(root, R.id.password_layout_et));
        assertEquals("Confirm password", error(root, R.id.confirm_password_layout_et));

        // Each field now breaks a different rule: five phone digits instead of ten, the email
        // bea@example, confirm fields that differ, and a five-letter password.
        fillForm(screen, "bea@example", "short");
        fill(root, R.id.phone_number_et, "41555");
        fill(root, R.id.confirm_email_et, "other@example.com");
        fill(root, R.id.confirm_password_et, "shorter");
        screen.findViewById(R.id.continue_button).performClick();
        assertEquals("Mobile number must be 10 long", error(root, R.id.phone_number_layout_et));
        assertEquals("Enter valid email address", error(root, R.id.email_layout_et));
        assertEquals("Email does not match", error(root, R.id.confirm_email_layout_et));
        assertEquals("Enter 8 or more characters for password", error(root, R.id.password_layout_et));
        assertEquals("Password does not match", error(root, R.id.confirm_password_layout_et));

        // All fields are valid now, but the email belongs to the account added at the start, so
        // the server refuses it and the app shows the message in an alert; awaitAlert skips
        // progress spinners.
        fillForm(screen, "bea@example.com", "secret123");
        screen.findViewById(R.id.continue_button).performClick();
        assertEquals("Email already registered.", shadowOf(AppRun.awaitAlert(5000)).getMessage().toString());
        // A refused registration stores no signed-in user.
        assertNull(SignedInUser.loadFromPreferences(screen));
    }

    /**
     * Builds MainActivity from its own createIntent and settles 800 ms so its start-up work
     * finishes before tests read the screen.
     */
    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(0L, RuntimeEnvironment.getApplication(), null)).setup().get();
        AppRun.settle(800);
        return main;
    }

    /**
     * Selects a drawer item as a tap would, then returns whichever fragment the frame layout holds
     * once the switch has settled.
     */
    private static Fragment pick(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(itemId, 0);
        AppRun.settle(800);
        return main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout);
    }

    @Test
    public void editProfileTakesACameraPhotoAndSavesTheChanges() throws Exception {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = mainScreen();
        CustomerAccountFragment account = (CustomerAccountFragment) pick(main, R.id.nav_edit_account);
        View root = account.getView();
        // Unlike the register screen, where the reset button is GONE, the account page locks the
        // email and shows the reset password button.
        assertFalse(root.findViewById(R.id.email_et).isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.reset_password_button).getVisibility());
        fill(root, R.id.first_name_et, "Annie");

        root.findViewById(R.id.profile_iv).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.camera_photo_picker));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("co.qualator.customer.fileprovider", output.getAuthority());
        // Writes a 1600 by 1200 JPEG to the URI the app put in the camera intent, then delivers
        // RESULT_OK, as a camera app would.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRun.settle(1500);
        assertNotNull(account.photoFile);

        root.findViewById(R.id.continue_button).performClick();
        AppRun.settle(1500);
        Store.Account saved = Store.accounts.get(userId);
        assertEquals("Annie", saved.firstName);
        // The uploaded photo is 640 pixels wide, so the app scaled the 1600-pixel capture down
        // before sending it.
        assertEquals(640, BitmapFactory.decodeByteArray(saved.photo, 0, saved.photo.length).getWidth());
        assertEquals("Annie", SignedInUser.loadFromPreferences(main).getFirstName());
        assertFalse(main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout) instanceof CustomerAccountFragment);
        ImageView header = ((NavigationView) main.findViewById(R.id.navigationView)).x.q.getChildAt(0).findViewById(R.id.imageView);
        // A new ARGB bitmap is all zero pixels, which JPEG stores as black, so a black top-left
        // pixel in the drawer header shows the new photo reached it.
        assertEquals(Color.BLACK, ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void deleteAccountFromHelpClearsTheUserAndReturnsToWelcome() throws Exception {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        MainActivity main = mainScreen();
        Fragment help = pick(main, R.id.nav_help);
        // Finds the help entry by its visible text and clicks it or its nearest clickable parent.
        AppRun.click(help.getView(), main.getString(R.string.delete_account_text));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1500);

        // The server account is only flagged as delete-requested; it is still in the Store.
        assertTrue(Store.accounts.get(userId).deleteRequested);
        assertNull(SignedInUser.loadFromPreferences(main));
        Intent next;
        // Pops started intents until one opens WelcomeActivity; if none does, next ends up null
        // and the flags check throws, failing the test.
        do {
            next = AppRun.nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(WelcomeActivity.class.getName()));
        // The welcome screen opens in a cleared new task, so Back cannot return to the signed-in
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
