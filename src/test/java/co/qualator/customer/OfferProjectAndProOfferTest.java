/*
 * Runs the offer-based project screens against the stub server. One test goes from
 * OfferProjectActivity to the offer list, picks an offer, hands it back as an activity result and
 * accepts it. The other checks that cancel broadcasts are matched by project id and that the offer
 * list refuses to open without input. The @Before hook resets Store and saves a signed-in user who
 * owns every seeded project.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.qualator.customer.models.OfferSubProject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.Store;

/** J28 offer-based project and J29 choosing a delivery pro's offer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfferProjectAndProOfferTest {

    private long userId;

    @Before
    public void signIn() throws Exception {
        AppRun.server();
        Store.reset();
        // userId is the Store account id returned by signedIn; seedProject ties each project to
        // it.
        userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
    }

    @Test
    public void aProsOfferChosenFromTheOfferListIsAccepted() throws Exception {
        long id = AppRun.seedProject(userId, "P", "offer");
        long round = Store.addOfferRound(id, 80);
        // The confirm screen later shows $95.00, which is the 95 passed here for the offer.
        Store.addOffer(round, "Dan", "Driver", "Cargo Van", 4.5, 95);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OfferProjectActivity.class).putExtra("extra.PROJECT_ID", id);
        Activity offers = AppRun.start(open);
        assertEquals("Review offers", String.valueOf(offers.getTitle()));
        SubMenu cancel = shadowOf(offers).getOptionsMenu().findItem(R.id.action_cancel_project).getSubMenu();
        assertEquals("Cancel project", String.valueOf(cancel.getItem(0).getTitle()));

        // The select button starts the offer list for a result with request code 100. Robolectric
        // only records that start, so AppRun.start launches the recorded intent by hand.
        offers.findViewById(R.id.select_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(offers).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        Activity list = AppRun.start(pick.intent);
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.toString(), texts.contains("Dan Driver"));
        assertTrue(texts.contains("$95.00"));
        // Clicking the row with the pro's name finishes the list and puts the chosen
        // OfferSubProject, with its matched pro, in the result intent.
        AppRun.click(list.findViewById(android.R.id.content), "Dan Driver");
        assertTrue(list.isFinishing());
        OfferSubProject chosen = shadowOf(list).getResultIntent().getParcelableExtra("extra.OFFER_SUB_PROJECT");
        assertEquals("Dan", chosen.matchedOffer.deliveryPro.getFirstName());

        // returnResult hands the list's result back to the first screen under the same intent.
        // That switches the screen to price confirmation, with Accept and Support chat buttons.
        AppRun.returnResult(offers, pick.intent, list);
        assertEquals("Confirm Project price", String.valueOf(offers.getTitle()));
        assertEquals("$95.00", ((TextView) offers.findViewById(R.id.total_price_view)).getText().toString());
        Button accept = offers.findViewById(R.id.secondary_action_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals("Accept", accept.getText().toString());
        assertEquals("Support chat", ((Button) offers.findViewById(R.id.primary_action_button)).getText().toString());
        accept.performClick();
        // Accepting closes the offer round and moves the server project to status A.
        AppRun.settle(1500);

        Map<String, Object> taken = Store.projects.get(id).offerRounds.get(0);
        assertEquals("CLOSED", taken.get("status"));
        assertEquals("A", Store.projects.get(id).status);
        AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the confirmation finishes the offer screen. The loop then skips any other
        // started activities until it reaches the status screen for this project.
        accepted.dismiss();
        AppRun.settle(300);
        assertTrue(offers.isFinishing());
        Intent status = AppRun.nextStarted();
        while (status != null && !ProjectStatusActivity.class.getName().equals(status.getComponent().getClassName())) {
            status = AppRun.nextStarted();
        }
        assertEquals(id, status.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void offerScreensLeaveOtherProjectsCancellationsAndAMissingOfferAlone() throws Exception {
        long id = AppRun.seedProject(userId, "P", "offer");
        Activity offers = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OfferProjectActivity.class).putExtra("extra.PROJECT_ID", id));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(offers);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // A cancel broadcast for a different project id is ignored, since the latest dialog is
        // still the one shown at start. Only the matching id brings up Project canceled.
        broadcasts.sendBroadcast(new Intent("action.CANCEL_PROJECT").putExtra("extra.PROJECT_ID", id + 1));
        AppRun.settle(300);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        broadcasts.sendBroadcast(new Intent("action.CANCEL_PROJECT").putExtra("extra.PROJECT_ID", id));
        AppRun.settle(300);
        assertEquals("Project canceled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Built with no intent extras, the offer list shows an error dialog instead of offers.
        Robolectric.buildActivity(SelectDeliveryProOfferActivity.class).setup();
        assertEquals("Select a Delivery Pro role first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
