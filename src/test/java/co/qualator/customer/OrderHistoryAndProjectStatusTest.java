/*
 * Checks the order history list and the live project status screen on projects seeded in Store.
 * The tests cover which screen each history row opens and how the status screen shows the pro,
 * places a call after the permission is granted and reacts to an update broadcast. They also check
 * that a new intent and a recreation keep the project and a waiting call, that a Project without
 * status3 survives a Parcel, and that the cancel submenu shows the fee and needs a reason. Each
 * test resets Store and saves a signed-in user first; openCancelDialog and find drive the menu and
 * search dialog views.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import co.qualator.customer.models.Project;
import stubserver.Store;

/** J26 order history and J27 live project status with its cancel menu, on projects of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryAndProjectStatusTest {

    private long userId;
    private Application app;

    @Before
    public void signIn() throws Exception {
        AppRun.server();
        Store.reset();
        app = RuntimeEnvironment.getApplication();
        userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
    }

    @Test
    public void orderHistoryListsTheProjectsAndOpensTheScreenOfEach() throws Exception {
        // Three projects in different states, one assigned to a pro, one offer-based and one
        // completed, so each kind of row opens a different screen.
        long assigned = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(assigned, "Bob", "Mover", "4155550111");
        long offer = AppRun.seedProject(userId, "P", "offer");
        long done = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(done, "Cy", "Lifter", "4155550112");
        // The completed project is the one the list labels Review delivery.
        Store.completeProject(done, 45);

        ActivityController<? extends Activity> main = AppRun.launch();
        // AppRun.click finds the drawer row by its text and taps it; the wait lets the history
        // request finish.
        AppRun.click(main.get().findViewById(R.id.navigationView), "Order history");
        AppRun.settle(1000);
        List<String> texts = AppRun.texts(main.get());
        assertTrue(texts.toString(), texts.contains("Project " + assigned));
        assertTrue(texts.contains("Bob Mover"));
        assertTrue(texts.contains("Review delivery"));

        View list = main.get().findViewById(R.id.fragmentFrameLayout);
        // findViewById returns the first project_id_view in the list, so its parent is the first
        // row. Finding the last-seeded, completed project there shows the newest project is listed
        // first.
        View newest = (View) list.findViewById(R.id.project_id_view).getParent();
        assertEquals("Cy Lifter", ((TextView) newest.findViewById(R.id.project_name_view)).getText().toString());
        assertEquals("Review delivery", ((TextView) newest.findViewById(R.id.status_view)).getText().toString());
        assertOpens(list, assigned, ProjectStatusActivity.class);
        assertOpens(list, offer, OfferProjectActivity.class);
        assertOpens(list, done, ProjectSummaryActivity.class);
    }

    private static void assertOpens(View list, long projectId, Class<?> screen) {
        // Taps the row by its Project label, then checks that the next started intent names the
        // expected screen and carries the project id.
        AppRun.click(list, "Project " + projectId);
        Intent next = AppRun.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(projectId, next.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void statusShowsTheProCallsAndReloadsOnAnUpdateBroadcast() throws Exception {
        long id = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(id, "Bob", "Mover", "4155550111");
        Activity status = AppRun.start(ProjectStatusActivity.createIntent(app, id));
        List<String> texts = AppRun.texts(status);
        assertTrue(texts.toString(), texts.contains("Bob Mover"));
        // Only the start of the vehicle line is checked.
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("Pickup Truck (PRO")));
        assertTrue(texts.contains("120 Harbor Lane, San Francisco, CA 94111, USA"));
        // Dismissing the hint stores false in default preferences under the project id as the key,
        // so the hint stays hidden for this project.
        status.findViewById(R.id.hint_dismiss_button).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(String.valueOf(id), true));

        // Calling needs CALL_PHONE. The click asks for it under request code 300, and the call
        // intent starts only once the test grants the permission and feeds the result back.
        status.findViewById(R.id.call_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(status).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        status.onRequestPermissionsResult(300, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4155550111", call.getDataString());

        // With the project completed on the server, an UPDATE_PROJECT broadcast for this id makes
        // the screen reload, finish itself and start the summary screen.
        Store.completeProject(id, 45);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.UPDATE_PROJECT").putExtra("extra.PROJECT_ID", id));
        AppRun.settle(1000);
        assertTrue(status.isFinishing());
        Intent summary = AppRun.nextStarted();
        assertEquals(ProjectSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(id, summary.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void aNewProjectAndAWaitingCallOutliveARecreation() throws Exception {
        long first = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(first, "Bob", "Mover", "4155550111");
        long second = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(second, "Cy", "Lifter", "4155550112");
        ActivityController<ProjectStatusActivity> controller =
                Robolectric.buildActivity(ProjectStatusActivity.class, ProjectStatusActivity.createIntent(app, first)).setup();
        // newIntent with the second project changes the shown project within the same activity.
        controller.newIntent(ProjectStatusActivity.createIntent(app, second));
        AppRun.settle(1000);
        assertTrue(AppRun.texts(controller.get()).contains("Cy Lifter"));

        controller.get().findViewById(R.id.call_button).performClick();
        // The permission request is captured before recreate and its result is delivered to the
        // new instance. The call going to the second pro's number shows that both projectId and
        // the waiting call survived.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.recreate();
        AppRun.settle(1000);
        ProjectStatusActivity status = controller.get();
        assertEquals(second, status.projectId);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        status.onRequestPermissionsResult(300, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:4155550112", AppRun.nextStarted().getDataString());
    }

    @Test
    public void aProjectWithoutAStatusLabelIsPassedBetweenScreens() {
        // Writes a Project that has no status3 into a Parcel and reads it back from position 0;
        // reading must work and give a null status3.
        Parcel parcel = Parcel.obtain();
        Project project = new Project();
        project.number = "#1";
        project.customerName = "Ann Doe";
        project.status = "P";
        project.pricingModel = "upfront";
        project.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Project.CREATOR.createFromParcel(parcel).status3);
        parcel.recycle();
    }

    @Test
    public void cancelShowsTheFeeTakesAReasonAndCancels() throws Exception {
        long id = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(id, "Bob", "Mover", "4155550111");
        Activity status = AppRun.start(ProjectStatusActivity.createIntent(app, id));
        // The policy item lists the fee per vehicle type in its message, while the cancel item
        // shows this project's fee and a field for the reason.
        AlertDialog policy = openCancelDialog(status, "Cancellation policy");
        String policyText = ((TextView) policy.findViewById(android.R.id.message)).getText().toString();
        assertTrue(policyText, policyText.contains("Pickup Truck: $10.00"));
        policy.dismiss();

        AlertDialog dialog = openCancelDialog(status, "Cancel project");
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Cancellation fee: $10.00"));
        // find reaches the reason field by its type, searching the dialog's decor view.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Booked the wrong day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);

        // With a non-blank reason, the server project moves to C and keeps that reason, and the
        // status screen finishes.
        assertEquals("C", Store.projects.get(id).status);
        assertEquals("Booked the wrong day", Store.projects.get(id).cancelReason);
        assertTrue(status.isFinishing());
    }

    @Test
    public void cancelWithoutAReasonIsRefused() throws Exception {
        long id = AppRun.seedProject(userId, "P", "upfront");
        Store.assignDeliveryPro(id, "Bob", "Mover", "4155550111");
        Activity status = AppRun.start(ProjectStatusActivity.createIntent(app, id));

        AlertDialog dialog = openCancelDialog(status, "Cancel project");
        // Whitespace counts as empty: the positive button sets the field's error, keeps the dialog
        // open and sends nothing, so the project stays A.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(500);

        TextInputLayout layout = find(dialog.getWindow().getDecorView(), TextInputLayout.class);
        assertEquals(status.getString(co.qualator.shared_resources.R.string.txt_field_not_empty), String.valueOf(layout.getError()));
        assertTrue(dialog.isShowing());
        assertEquals("A", Store.projects.get(id).status);
        assertFalse(status.isFinishing());
    }

    /** Opens the cancel submenu of the status screen's menu and picks the titled item; returns the dialog it shows. */
    private static AlertDialog openCancelDialog(Activity status, String title) {
        Menu menu = shadowOf(status).getOptionsMenu();
        SubMenu cancel = menu.findItem(R.id.action_cancel_project).getSubMenu();
        MenuItem item = null;
        // If titles repeat, the last match wins. If none match, item stays null and is still
        // passed to the handler.
        for (int i = 0; i < cancel.size(); i++) {
            if (title.contentEquals(cancel.getItem(i).getTitle())) {
                item = cancel.getItem(i);
            }
        }
        // Calls the activity's handler directly with the submenu item, which must report it as
        // handled, then waits for the dialog it opens.
        assertTrue(status.onOptionsItemSelected(item));
        AppRun.settle(1000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself is checked before its children, and the first match
        // in child order is returned. Null is returned when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
