/*
 * Tests the screen where the customer accepts or declines cargo the delivery pro changed. Setup
 * seeds an assigned $80 project through Store and adds an updated piano item priced at $120. The
 * screen is reached in two ways: by starting the splash screen with the project id, or from the
 * status screen, which forwards there. reviewStarted checks that the next started activity is the
 * review screen and starts it. confirm presses a button, checks the dialog title, accepts it, and
 * expects the review to finish and open the status screen; the tests then check the price and
 * cargo in Store.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.Store;

/** J32 reviewing the cargo that the delivery pro changed, from the project opened by id at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ReviewUpdatedCargoTest {

    /**
     * Id of the project seeded before each test; both the splash intent and the Store checks use
     * it.
     */
    private long projectId;

    /** An assigned $80 upfront project where the pro added a piano, for a new price of $120. */
    @Before
    public void signInWithChangedCargo() throws Exception {
        AppRun.server();
        Store.reset();
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
        projectId = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(projectId, "Bob", "Mover", "4155550111");
        Store.addUpdatedCargoItem(projectId, "Piano", 1, 120.0);
    }

    /** The app started for the project, as a notification opens it: the review screen. */
    private Activity review() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class).putExtra("extra.PROJECT_ID", projectId);
        // setup() runs the splash through its whole start, and the one-second settle lets it load
        // the project and start the next screen.
        Robolectric.buildActivity(SplashScreenActivity.class, open).setup();
        AppRun.settle(1000);
        return reviewStarted();
    }

    private static Activity reviewStarted() throws Exception {
        Intent next = AppRun.nextStarted();
        // Fails the test if the splash or status screen led anywhere other than the review.
        assertEquals(ReviewUpdatedCargoItemsActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    /**
     * Shared by accept and decline. The title check makes sure the dialog belongs to the button
     * pressed, before its positive button is clicked.
     */
    private static void confirm(Activity review, int button, String title) {
        review.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);
        assertTrue(review.isFinishing());
        Intent status = AppRun.nextStarted();
        assertEquals(ProjectStatusActivity.class.getName(), status.getComponent().getClassName());
    }

    @Test
    public void theStatusScreenLeadsToTheReviewAndAcceptingConfirmsTheCargoAndItsPrice() throws Exception {
        Activity status = AppRun.start(ProjectStatusActivity.createIntent(RuntimeEnvironment.getApplication(), projectId));
        assertTrue(AppRun.texts(status).contains("Cargo (updated by Delivery Pro)"));
        // Moves the main looper on by 200 ms, after which the status screen is expected to have
        // started the review.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity review = reviewStarted();
        assertTrue(AppRun.texts(review).toString(), AppRun.texts(review).contains("Bob Mover"));
        // The review shows the old price, $80, beside the new total, $120. Accepting is expected
        // to store 120 as the upfront price and keep the piano as the only cargo item.
        assertEquals("$80.00", ((TextView) review.findViewById(R.id.review_price_text)).getText().toString());
        assertEquals("$120.00", ((TextView) review.findViewById(R.id.review_total_text)).getText().toString());
        confirm(review, R.id.accept_button, "Accept updated cargo?");
        assertEquals(120.0, Store.projects.get(projectId).upfrontPrice, 0);
        assertEquals(1, Store.projects.get(projectId).cargo.size());
    }

    @Test
    public void decliningTheChangedCargoRejectsIt() throws Exception {
        confirm(review(), R.id.decline_button, "Decline updated cargo?");
        // Declining leaves the price at 80 and the cargo list empty.
        assertEquals(80.0, Store.projects.get(projectId).upfrontPrice, 0);
        assertTrue(Store.projects.get(projectId).cargo.isEmpty());
    }

    @Test
    public void withoutAProjectTheReviewShowsItsAlert() {
        // Started with no project id, the review is expected to show an alert instead of loading.
        Robolectric.buildActivity(ReviewUpdatedCargoItemsActivity.class).setup();
        assertEquals("Select a Project first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
