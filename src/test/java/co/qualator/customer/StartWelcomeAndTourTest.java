/*
 * Checks what the app does at start and on its first screens: values written when the application
 * is created, where the splash screen sends a signed-in, expired or push-opened user, the intents
 * Welcome's buttons start, and the paging of the tour. Each test starts the local server and
 * clears Store, builds a screen with Robolectric, and reads the started intents in order through
 * AppRun.nextStarted.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import co.qualator.shared_resources.FragmentContainerActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** J01 app start-up, J02 splash routing and push-token registration, J03 welcome, J04 onboarding tour. */
@RunWith(RobolectricTestRunner.class)
public class StartWelcomeAndTourTest {

    @Before
    public void server() throws Exception {
        AppRun.server();
        Store.reset();
    }

    /**
     * Needs no activity: Robolectric creates the application for each test, and its start-up
     * stores settingsVersionKey, 9 here, and creates both notification channels.
     */
    @Test
    public void appStartStoresSettingsVersionAndMakesChannels() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(app).getInt("settingsVersionKey", 0));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.all_notificationsChannelId)));
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.trip_notificationChannelId)));
    }

    @Test
    public void splashRegistersPushTokenThenOpensMainOrTheProject() throws Exception {
        // With a stored user the splash goes to Main and registers the push token on the account
        // as mobileId.
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret123");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppRun.settle(800);
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertEquals(FirebaseMessaging.d().g().getResult(), Store.accounts.get(userId).mobileId);

        // A project for the same user; launching the splash with its id in extra.PROJECT_ID, as a
        // push does, must lead to ProjectSummaryActivity carrying that same id.
        long projectId = Store.addProject(userId, "PD", "upfront", "2026-12-20 10:00:00", 1, 80.0,
                37.7936, -122.3958, "1 Market St, San Francisco, CA", 37.7897, -122.3972, "2 Mission St, San Francisco, CA");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("extra.PROJECT_ID", projectId);
        Robolectric.buildActivity(SplashScreenActivity.class, push).setup();
        AppRun.settle(1500);
        Intent next = AppRun.nextStarted();
        assertEquals(ProjectSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(projectId, next.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void splashSendsAnExpiredUserToWelcome() {
        // The user is stored locally, then Store.reset drops the account, so the server no longer
        // knows the stored user.
        AppRun.signedIn("Ann", "ann@example.com", "secret123");
        Store.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppRun.settle(800);
        Intent next;
        // Intents that come before Welcome are skipped; if the queue empties first, next is null
        // and assertNotNull fails.
        do {
            next = AppRun.nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(WelcomeActivity.class.getName()));
        assertNotNull(next);
        // The expired user's signed-in entry is also removed from the preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("settingsSignedInKey", null));
    }

    @Test
    public void welcomeButtonsOpenSignInRegisterMainAndTerms() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Welcome starts the tour as soon as it is created, before any tap, so that intent is read
        // first.
        assertEquals(GetStartedActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        welcome.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = AppRun.nextStarted();
        // Sign-in opens FragmentContainerActivity hosting SignInFragment, with MainActivity in the
        // fragment arguments as the screen to continue to.
        assertEquals(FragmentContainerActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(SignInFragment.class, signIn.getSerializableExtra("extra.FRAGMENT_CLASS"));
        assertEquals(MainActivity.class, signIn.getBundleExtra("extra.FRAGMENT_ARGUMENTS")
                .getSerializable("extra.CONTINUE_TO_ACTIVITY_CLASS"));

        welcome.findViewById(R.id.register_button).performClick();
        assertEquals(CustomerAccountFragment.class, AppRun.nextStarted().getSerializableExtra("extra.FRAGMENT_CLASS"));

        welcome.findViewById(R.id.guest_button).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // The terms text opens WelcomeActivity.DEEP_LINK with ACTION_VIEW rather than a screen of
        // the app.
        welcome.findViewById(R.id.terms_consent_text_view).performClick();
        Intent terms = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(WelcomeActivity.DEEP_LINK, terms.getData());
    }

    @Test
    public void tourPagesForwardAndBackThenFinishesOnDone() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        GetStartedActivity tour = (GetStartedActivity) AppRun.start(AppRun.nextStarted());
        Button next = tour.findViewById(R.id.button_next);
        // One tap moves to page 1 and Back returns to page 0 without leaving the tour.
        next.performClick();
        assertEquals(1, tour.pager.getCurrentItem());
        tour.onBackPressed();
        assertEquals(0, tour.pager.getCurrentItem());
        // Three taps from page 0 reach page 3, the last; the button then reads Done, and only the
        // following tap finishes the tour.
        for (int page = 0; page < 3; page++) {
            next.performClick();
        }
        assertEquals("Done", next.getText().toString());
        assertFalse(tour.isFinishing());
        next.performClick();
        assertTrue(tour.isFinishing());

        // A holder that showed the page with two descriptions shows only the one of the next page.
        RecyclerView.Adapter pages = tour.pager.getAdapter();
        // The holder is created and bound through the adapter directly, with no scrolling, so only
        // the two binds decide what its container holds.
        RecyclerView.ViewHolder holder = pages.createViewHolder(tour.pager, 0);
        pages.bindViewHolder(holder, 2);
        pages.bindViewHolder(holder, 3);
        assertEquals(1, ((GetStartedActivity.ViewPagerRecyclerViewAdapter.ViewHolder) holder).container.getChildCount());
    }
}
