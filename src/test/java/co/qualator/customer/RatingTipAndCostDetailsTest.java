/*
 * Tests the summary screen of a finished project: rating and tipping the pros, the rate-the-app
 * prompt, switching between pro headers, and the cost-details screen opened from its menu. Setup
 * seeds the project in Store. summary() starts ProjectSummaryActivity for it and waits 1.5 s for
 * it to load. Tests edit Store's project or its sub-project maps before calling summary() so that
 * the screen loads the changed data. Results are read back from the same maps: the rating under
 * driver_helper.driver_review_from_customer and the tip as tip_amount.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** J30 rating and tipping the pros (with the rate-the-app dialog) and J31 the project's cost details. */
@RunWith(RobolectricTestRunner.class)
public class RatingTipAndCostDetailsTest {

    private long userId;
    private long projectId;

    /** A finished $80 upfront project by Bob Mover, 45 minutes of work, waiting for payment. */
    @Before
    public void signInWithADeliveredProject() throws Exception {
        AppRun.server();
        Store.reset();
        userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
        projectId = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(projectId, "Bob", "Mover", "4155550111");
        Store.completeProject(projectId, 45);
    }

    /**
     * Must be called after any edits to Store, since the screen reads the project only when it
     * starts.
     */
    private Activity summary() throws Exception {
        Activity summary = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ProjectSummaryActivity.class)
                .putExtra("extra.PROJECT_ID", projectId));
        AppRun.settle(1500);
        return summary;
    }

    @Test
    public void ratingAndTipAreSentAndAGoodRatingAsksToRateTheApp() throws Exception {
        Activity summary = summary();
        ((RatingBar) summary.findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) summary.findViewById(R.id.feedback_edit)).setText("Careful and quick");
        // Picking a five-star rating leaves the $10 button enabled, and pressing it sets the title
        // to "Tip $10.00".
        assertTrue(summary.findViewById(R.id.ten_tip_button).isEnabled());
        summary.findViewById(R.id.ten_tip_button).performClick();
        assertEquals("Tip $10.00", ((TextView) summary.findViewById(R.id.title)).getText().toString());
        summary.findViewById(R.id.submit_rating_button).performClick();
        AppRun.settle(1500);

        // The review and the tip are saved on the first sub-project, the one for Bob, and compared
        // exactly with a delta of 0.
        Map<?, ?> sub = Store.projects.get(projectId).subProjects.get(0);
        Map<?, ?> review = (Map<?, ?>) ((Map<?, ?>) sub.get("driver_helper")).get("driver_review_from_customer");
        assertEquals(5.0, ((Number) review.get("rate")).doubleValue(), 0);
        assertEquals("Careful and quick", review.get("review"));
        assertEquals(10.0, ((Number) sub.get("tip_amount")).doubleValue(), 0);
        // The header shows the project's total after discount, as its cost details do (tips are paid on top).
        assertEquals("$80.00", ((TextView) summary.findViewById(R.id.delivery_time)).getText().toString());

        // A five-star rating is followed by the rate-the-app dialog. Its positive button starts an
        // intent whose data is the market URI for the app's package.
        AlertDialog rateApp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rateApp.isShowing());
        assertEquals("Rate now", rateApp.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        rateApp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        Intent store = AppRun.nextStarted();
        assertEquals("market://details?id=co.qualator.customer", store.getDataString());
    }

    @Test
    public void aRatingBelowOneStarIsRefused() throws Exception {
        Activity summary = summary();
        // Submitting without touching the rating bar leaves zero stars, so the message is shown
        // and no review is saved.
        summary.findViewById(R.id.submit_rating_button).performClick();
        AppRun.settle(1000);

        assertTrue(AppRun.texts(summary).contains("Rate at least one star"));
        assertNull(((Map<?, ?>) Store.projects.get(projectId).subProjects.get(0).get("driver_helper")).get("driver_review_from_customer"));
    }

    @Test
    public void aCustomTipIsCappedAt51PercentOfTheCost() throws Exception {
        // The price is raised to 100 before the screen loads, so the cap works out to 51% of 100:
        // typing "$100.00" is replaced with "$51.00" and a message explains why. Confirming
        // carries the capped amount into the tip title.
        Store.projects.get(projectId).upfrontPrice = 100;
        Activity summary = summary();
        summary.findViewById(R.id.custom_tip_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText amount = dialog.findViewById(R.id.amount_edit);
        amount.setText("$100.00");
        assertEquals("$51.00", amount.getText().toString());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("Max tip allowed is 51% of total cost"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        assertEquals("Tip $51.00", ((TextView) summary.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tappingAFarProHeaderMovesTheHighlightFromTheFirst() throws Exception {
        // Two copies of the first sub-project are added with job_driver_helper_id raised by 1 and
        // by 2, giving three pros. Each copy is a new LinkedHashMap, so setting its id leaves the
        // original untouched.
        List<Map<String, Object>> team = Store.projects.get(projectId).subProjects;
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> other = new LinkedHashMap<>(team.get(0));
            other.put("job_driver_helper_id", ((Number) team.get(0).get("job_driver_helper_id")).longValue() + i);
            team.add(other);
        }
        RecyclerView headers = summary().findViewById(R.id.previews_recycler);
        headers.I(2).itemView.performClick();
        AppRun.settle(300);
        // After the tap, the first header's highlight is expected to be hidden and the third
        // header's shown.
        assertEquals(View.INVISIBLE, headers.I(0).itemView.findViewById(R.id.selected_view).getVisibility());
        assertEquals(View.VISIBLE, headers.I(2).itemView.findViewById(R.id.selected_view).getVisibility());
    }

    /** The texts of the cost details that the summary's menu opens. */
    private List<String> costDetails() throws Exception {
        // The menu item starts the cost-details screen; the next started intent is started and its
        // texts returned.
        shadowOf(summary()).clickMenuItem(R.id.action_rating_project_details);
        return AppRun.texts(AppRun.start(AppRun.nextStarted()));
    }

    @Test
    public void costDetailsListTheWorkTheTipAndTheTotal() throws Exception {
        // The tip is written straight onto the sub-project and is expected as its own $10.00 line,
        // apart from the $80.00 total. The test also expects no "-$0.00" line.
        Store.projects.get(projectId).subProjects.get(0).put("tip_amount", 10.0);
        List<String> texts = costDetails();
        // The $80 upfront price is the $30 base fee and $50 for the time; the tip is paid on top.
        assertTrue(texts.toString(), texts.contains("Bob 45 min"));
        assertTrue(texts.contains("$50.00"));
        assertTrue(texts.contains("$30.00"));
        assertTrue(texts.contains("Mover"));
        assertTrue(texts.contains("$10.00"));
        assertTrue(texts.contains("$80.00"));
        assertFalse(texts.contains("-$0.00"));
    }

    @Test
    public void costDetailsKeepTheExpensesOfProsWithConsecutiveIds() throws Exception {
        // The second pro is a copy of the first with the next id. A toll on the first and an
        // equipment amount on the second must both be listed, each labelled with Bob's name
        // because the copy keeps it.
        List<Map<String, Object>> team = Store.projects.get(projectId).subProjects;
        Map<String, Object> second = new LinkedHashMap<>(team.get(0));
        second.put("job_driver_helper_id", ((Number) team.get(0).get("job_driver_helper_id")).longValue() + 1);
        team.add(second);
        team.get(0).put("toll_charges_amount", 7.0);
        second.put("equipments_amount", 4.0);
        List<String> texts = costDetails();
        assertTrue(texts.toString(), texts.contains("Bob's toll expenses"));
        assertTrue(texts.contains("$7.00"));
        assertTrue(texts.contains("Bob's equipment expenses"));
        assertTrue(texts.contains("$4.00"));
    }
}
