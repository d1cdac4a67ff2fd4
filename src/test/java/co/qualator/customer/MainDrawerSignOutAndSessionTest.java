/*
 * Drives MainActivity under Robolectric against the stub server. It checks the drawer's rows and
 * header, signing in and out from the drawer, push-token upload with a retry, the forced-update
 * and session-expiry dialogs, and that a finished request leaves nothing behind. Every test first
 * resets Store, and tests that need a user save one through AppRun.signedIn before building the
 * screen, so the new activity starts with that user. The helpers read the drawer's visible rows
 * and header name, and pick taps a row by id and returns whatever fragment then fills the content
 * frame.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.qualator.shared_resources.BecomeADeliveryProPromoFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** J10 main screen and drawer, J11 sign out, J39 push-token refresh, J40 forced update, session expiry, error dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerSignOutAndSessionTest {

    @Before
    public void server() throws Exception {
        // Store is reached through static members, so resetting it here keeps accounts, sessions
        // and flags such as updateRequired from carrying over from an earlier test.
        AppRun.server();
        Store.reset();
    }

    private static MainActivity mainScreen() {
        // Builds the activity from its own createIntent with 0L and a null last argument and runs
        // it to the resumed state with setup. settle(800) then lets the startup requests finish
        // before any assertion reads the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(0L, RuntimeEnvironment.getApplication(), null)).setup().get();
        AppRun.settle(800);
        return main;
    }

    private static NavigationView drawer(MainActivity main) {
        return main.findViewById(R.id.navigationView);
    }

    private static Fragment pick(MainActivity main, int itemId) {
        // performIdentifierAction acts like a tap on the row with that id. After settling, the
        // fragment in fragmentFrameLayout is the screen that row opened, or null if nothing was
        // placed there.
        drawer(main).getMenu().performIdentifierAction(itemId, 0);
        AppRun.settle(500);
        return main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout);
    }

    private static String headerName(MainActivity main) {
        // Reads the name shown in the drawer header. The child at index 0 is also the view the
        // tests click to switch between the normal rows and the header's own rows.
        return ((TextView) drawer(main).x.q.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString();
    }

    /** The titles of the drawer rows that show. */
    private static List<String> rows(MainActivity main) {
        List<String> titles = new ArrayList<>();
        Menu menu = drawer(main).getMenu();
        // Hidden rows are skipped, so the list shows which row group is active, in menu order.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /**
     * Both a guest and a signed-in user see these rows until the header is tapped; Sign in and the
     * account rows stay hidden in this state.
     */
    private static final List<String> NORMAL_ROWS = Arrays.asList("Locations", "Order history", "Payment methods",
            "Invite friends", "Help", "Become a Delivery Pro", "Live chat");

    @Test
    public void drawerItemsOpenTheirScreensAndTheHeaderShowsTheUser() {
        // With no saved user, the header shows the guest name and the locations screen is the
        // first content.
        MainActivity guest = mainScreen();
        assertEquals("Guest user", headerName(guest));
        assertEquals(LocationsFragment.class, guest.fragmentManager.findFragmentById(R.id.fragmentFrameLayout).getClass());
        assertEquals(NORMAL_ROWS, rows(guest));
        // Tapping the header swaps the row set: for a guest, Sign in is the only visible row, and
        // a second tap brings back NORMAL_ROWS.
        drawer(guest).x.q.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Sign in"), rows(guest));
        drawer(guest).x.q.getChildAt(0).performClick();
        assertEquals(NORMAL_ROWS, rows(guest));

        // A fresh activity built after signedIn reads the saved user. Its header then shows that
        // account's full name, and tapping the header offers the account rows instead of Sign in.
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        MainActivity main = mainScreen();
        assertEquals("Ann Doe", headerName(main));
        assertEquals(NORMAL_ROWS, rows(main));
        drawer(main).x.q.getChildAt(0).performClick();
        assertEquals(Arrays.asList("My account", "Edit profile", "Sign out"), rows(main));
        // Each pick goes by menu id, so these rows open their screens even though the header's
        // account rows are the ones showing.
        assertEquals(OrdersFragment.class, pick(main, R.id.nav_orders).getClass());
        assertEquals(ListPaymentMethodsFragment.class, pick(main, R.id.nav_payment_methods).getClass());
        assertEquals(InviteFriendsFragment.class, pick(main, R.id.nav_invite).getClass());
        assertEquals(HelpFragment.class, pick(main, R.id.nav_help).getClass());
        assertEquals(SignInFragment.class, pick(main, R.id.nav_sign_in).getClass());
        Fragment join = pick(main, R.id.nav_join_goshare);
        assertEquals(BecomeADeliveryProPromoFragment.class, join.getClass());
        // The delivery-pro promo is given the app's name as its UTM source argument.
        assertEquals("Customer App", join.getArguments().getString("extra.UTM_SOURCE"));
        drawer(main).x.q.getChildAt(0).performClick();
        // Opening an account row also puts the drawer back on NORMAL_ROWS, so the header has to be
        // tapped again before the next account row.
        assertEquals(CustomerAccountFragment.class, pick(main, R.id.nav_my_account).getClass());
        assertEquals(NORMAL_ROWS, rows(main));
        drawer(main).x.q.getChildAt(0).performClick();
        assertEquals(CustomerAccountFragment.class, pick(main, R.id.nav_edit_account).getClass());
        assertEquals(NORMAL_ROWS, rows(main));
    }

    @Test
    public void signingInFromTheDrawerLeavesTheNormalRowsAndTheHeaderOpensTheNewAccount() {
        // Only the server account exists and nothing is saved on the device, so the activity
        // starts as a guest and the sign-in form does the real sign-in.
        Store.addAccount("Ann", "Doe", "4155550100", "ann@example.com", "secret123");
        MainActivity main = mainScreen();
        // The count is taken before the sign-in form exists, so the later equality shows the form
        // removed any layout listener it added.
        int layoutListeners = layoutListeners(main);
        drawer(main).x.q.getChildAt(0).performClick();
        SignInFragment signIn = (SignInFragment) pick(main, R.id.nav_sign_in);
        // Picking Sign in leaves the drawer on NORMAL_ROWS, even though the header had been tapped
        // into the guest row set.
        assertEquals(NORMAL_ROWS, rows(main));
        ((TextView) signIn.getView().findViewById(R.id.email_edit_text)).setText("ann@example.com");
        ((TextView) signIn.getView().findViewById(R.id.password_edit_text)).setText("secret123");
        signIn.getView().findViewById(R.id.sign_in_button).performClick();
        // The long settle covers the sign-in request and the switch back to the locations screen.
        AppRun.settle(1500);

        assertEquals(LocationsFragment.class, main.fragmentManager.findFragmentById(R.id.fragmentFrameLayout).getClass());
        assertEquals("Ann Doe", headerName(main));
        assertEquals(NORMAL_ROWS, rows(main));
        // The sign-in form's keyboard listener went with its view.
        assertEquals(layoutListeners, layoutListeners(main));
        drawer(main).x.q.getChildAt(0).performClick();
        assertEquals(Arrays.asList("My account", "Edit profile", "Sign out"), rows(main));
    }

    private static int layoutListeners(MainActivity main) {
        // Reads the ViewTreeObserver's private listener list through reflection. A null field
        // means no listener was ever registered and counts as 0; otherwise the list's size is
        // returned.
        Object listeners = ReflectionHelpers.getField(main.rootView.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
    }

    @Test
    public void signOutAsksThenLogsOutAndShowsTheGuestHeader() {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        // Adds a server session for the user, so the test can later check that sign-out removed it
        // from Store.sessions.
        Store.newSession(userId);
        MainActivity main = mainScreen();
        drawer(main).x.q.getChildAt(0).performClick();
        pick(main, R.id.nav_sign_out);
        // Picking Sign out only asks; nothing changes until the dialog's positive button is
        // pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign out?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1500);

        // After confirming, the server session is gone and the saved user is cleared. The same
        // activity then shows the guest header and guest rows without being rebuilt.
        assertFalse(Store.sessions.containsValue(userId));
        assertNull(SignedInUser.loadFromPreferences(main));
        assertEquals("Guest user", headerName(main));
        assertEquals(NORMAL_ROWS, rows(main));
        drawer(main).x.q.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Sign in"), rows(main));
    }

    @Test
    public void newPushTokenIsSentForTheSignedInUserAndRetriedAMinuteAfterAFailure() {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The saved domain is kept so it can be restored later. Pointing the app at an unreachable
        // domain makes the first upload of the new token fail.
        String domain = preferences.getString("appDomainKey", null);
        preferences.edit().putString("appDomainKey", "offline.example").commit();
        // onNewToken is called on a service built by Robolectric, as the messaging library would
        // call it on a token change; the token should be sent for the saved user.
        Robolectric.setupService(CustomerFirebaseMessagingService.class).onNewToken("token-two");
        AppRun.settle(1000);
        assertNotEquals("token-two", Store.accounts.get(userId).mobileId);

        preferences.edit().putString("appDomainKey", domain).commit();
        // With the domain restored, moving the main looper forward one minute fires the retry the
        // service scheduled after its failure. The token then shows up as the account's mobileId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppRun.settle(1000);
        assertEquals("token-two", Store.accounts.get(userId).mobileId);
    }

    @Test
    public void forcedUpdateOpensTheStore() {
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        // Setting this field makes the server ask for an update; the app shows the text in its
        // update dialog with a period added.
        Store.updateRequired = "This version is no longer supported";
        MainActivity main = mainScreen();
        AlertDialog update = AppRun.awaitAlert(5000);
        assertEquals("New app version", shadowOf(update).getTitle().toString());
        assertEquals("This version is no longer supported.", shadowOf(update).getMessage().toString());
        // The positive button starts ACTION_VIEW on the market URI for this package.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=co.qualator.customer"), store.getData());
    }

    @Test
    public void expiredSessionSignsOutToWelcomeAndNoConnectionIsShown() {
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        // Resetting Store after saving the user removes the server account and session while the
        // device still holds them, which is how an expired session is produced.
        Store.reset();
        MainActivity main = mainScreen();
        AlertDialog expired = AppRun.awaitAlert(5000);
        assertEquals("Your session has expired", shadowOf(expired).getTitle().toString());
        // Dismissing the expiry dialog, rather than pressing a button, is enough to clear the
        // saved user and start WelcomeActivity as a new task that clears the back stack.
        expired.dismiss();
        AppRun.settle(300);
        assertNull(SignedInUser.loadFromPreferences(main));
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());

        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        // A valid saved user with an unreachable domain makes the first request fail to connect,
        // which brings up the connectivity error title from resources.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("appDomainKey", "offline.example").commit();
        mainScreen();
        assertEquals(main.getString(R.string.HttpConnection_connectivity_error_title),
                shadowOf(AppRun.awaitAlert(5000)).getTitle().toString());
    }

    @Test
    public void aFinishedRequestLeavesNoSpinnerAndNoErrorListenerBehind() {
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        MainActivity main = mainScreen();
        // The connection is built by hand, apart from the activity's own requests, so its
        // progressDialog and error callback belong to this test alone.
        CommonHttpConnection connection = new CommonHttpConnection(main);
        int[] errors = {0};
        // The first request succeeds and counts every call of its error callback; once it settles,
        // the spinner must be hidden.
        connection.requestWithParams(main, "app_domain/get_app_domain", "GET", null, null, null, () -> errors[0]++, null, true);
        AppRun.settle(1500);
        assertFalse(connection.progressDialog.isShowing());
        // The second request fails, has no callback of its own and passes false last. If errors
        // stays 0, the first request's callback was not kept and run for this later failure.
        connection.requestWithParams(main, "no/such/endpoint", "GET", null, null, null, null, null, false);
        AppRun.settle(1500);
        assertEquals(0, errors[0]);
    }
}
