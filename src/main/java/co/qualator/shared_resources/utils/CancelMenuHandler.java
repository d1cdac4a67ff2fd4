/*
 * Drives the cancel submenu of a project screen. updateMenu rebuilds the submenu from the
 * project's status. handleMenuItemSelected turns a tapped item into a POST, either for the policy
 * disclaimer or for the fee. showCancellationFeeDialog collects a reason, and cancelBooking posts
 * the cancellation with a CancelResponseListener. The current project, the submenu and the options
 * menu are public state shared with the screen; all requests share the one connection and the
 * expired-client listener.
 */
package co.qualator.shared_resources.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.MultiCallbackAdapter;
import co.qualator.shared_resources.adapters.BaseDefaultExpiredClientListener;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.BaseSubProject;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.NumberFormat;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The cancel submenu of the project screens. It offers the cancellation policy and, while the
 * project can still be cancelled, "Cancel project": the fee is fetched first, then a dialog shows
 * it and asks for a reason, and the cancellation is posted. The listener hears the outcome.
 */
public final class CancelMenuHandler {

    /**
     * Every item of the submenu carries this group, and handleMenuItemSelected ignores items of
     * any other group. The item ids therefore only need to be distinct within this group.
     */
    public static final int GROUP_CANCEL = 1;
    public static final int ITEM_CANCEL_PROJECT = 1;
    public static final int ITEM_CANCELLATION_POLICY = 2;
    /**
     * cancelType of a whole project; other types cancel a part of it, after which the project is
     * reloaded instead of closed.
     */
    public static final int CANCEL_TYPE_PROJECT = 0;

    public final BaseActivity activity;
    @Nullable
    public BaseProject project;
    public final CommonHttpConnection connection;
    public final BaseDefaultExpiredClientListener expiredClientListener;
    /**
     * Never assigned in this class. Until the screen stores its submenu here, updateMenu only
     * records the project and the menu.
     */
    @Nullable
    public SubMenu cancelSubMenu;
    @Nullable
    public Menu optionsMenu;
    /**
     * Left null by the constructor, so the screen assigns it.
     */
    public OnCancelProjectSelectedListener onCancelProjectSelectedListener;

    public CancelMenuHandler(BaseActivity activity, @Nullable BaseProject project, CommonHttpConnection connection,
                             BaseDefaultExpiredClientListener expiredClientListener) {
        this.activity = activity;
        this.project = project;
        this.connection = connection;
        this.expiredClientListener = expiredClientListener;
    }

    /**
     * Fills the cancel submenu for the project. A finished, paid or cancelled project offers only
     * the policy.
     */
    public void updateMenu(BaseProject project, @Nullable Menu optionsMenu) {
        this.project = project;
        // A null menu keeps the one stored earlier, so the method can run again, e.g. after a
        // reload, without passing the menu.
        if (optionsMenu != null) {
            this.optionsMenu = optionsMenu;
        }
        final SubMenu subMenu = cancelSubMenu;
        if (subMenu == null) {
            return;
        }
        // Cleared first, so repeated calls do not stack duplicate items.
        subMenu.clear();
        // The cancel item appears only when isCancellable accepts project.number. The policy item
        // always appears, ordered after it.
        if (isCancellable(project.number)) {
            subMenu.add(GROUP_CANCEL, ITEM_CANCEL_PROJECT, 0, "Cancel project");
        }
        subMenu.add(GROUP_CANCEL, ITEM_CANCELLATION_POLICY, 1, "Cancellation policy");
    }

    private static boolean isCancellable(@Nullable String status) {
        // Null is never cancellable; any value other than the seven listed is.
        return status != null && !status.equals("C") && !status.equals("F") && !status.equals("E")
                && !status.equals("PP") && !status.equals("PD") && !status.equals("R") && !status.equals("T");
    }

    /**
     * True when the item belongs to the cancel submenu and was handled.
     */
    public boolean handleMenuItemSelected(Activity activity, MenuItem item, BaseProject project) {
        // Items of other groups are left to the caller.
        if (item.getGroupId() != GROUP_CANCEL) {
            return false;
        }
        // The passed project replaces the stored one, so the request below acts on the project of
        // this tap.
        this.project = project;
        final ArrayMap<String, String> params = new ArrayMap<>();
        params.put("project_id", String.valueOf(project.projectId));
        if (item.getItemId() == ITEM_CANCELLATION_POLICY) {
            // Asked for the project's vehicle types and addresses, as CancellationPolicyActivity asks for a booking's.
            final JSONArray vehicleTypeIds = new JSONArray();
            // Only sub-projects with a positive vehicle type id are sent. The elements are cast to
            // BaseSubProject, so any other element type throws ClassCastException.
            for (final Object subProject : project.attachments) {
                if (((BaseSubProject) subProject).vehicleTypeId > 0) {
                    vehicleTypeIds.put(((BaseSubProject) subProject).vehicleTypeId);
                }
            }
            final JSONArray coordinates = new JSONArray();
            // A JSONException from any location stops the request. true is still returned because
            // the item belonged to this group, and only the crash log records the failure.
            try {
                for (final Object location : project.locations) {
                    coordinates.put(((BaseProject.Location) location).getGeoCoordinates().toJsonArray());
                }
            } catch (JSONException e) {
                CrashReportHandler.Companion.logException(getClass(), e);
                return true;
            }
            // Both lists travel as JSON array text in one form field each, e.g. "[3,5]".
            params.put("vehicleTypeIdList", vehicleTypeIds.toString());
            params.put("coordinateList", coordinates.toString());
            connection.requestWithDefaults(this.activity, "projects/cancellation-disclaimer", "POST", params,
                    new MultiCallbackAdapter(1, this.activity, this), expiredClientListener);
        } else {
            // Any item of this group other than the policy item fetches the fee, not only
            // ITEM_CANCEL_PROJECT. The listener receives the dialog texts, the project id both as
            // text and as int, and CANCEL_TYPE_PROJECT.
            connection.requestWithDefaults(this.activity, "projects/cancellation-fee", "POST", params,
                    new CancellationFeeListener(this, String.valueOf(project.projectId), "Cancel project?",
                            "The project and every delivery pro on it will be cancelled.", "Cancel project",
                            "Keep project", true, (int) project.projectId, CANCEL_TYPE_PROJECT),
                    expiredClientListener);
        }
        return true;
    }

    /**
     * Shows the fee and asks for a reason; the positive button hands the reason to onCancelSelected.
     */
    public void showCancellationFeeDialog(String projectId, double cancellationFee, String title, String message,
                                          String positiveButtonText, String negativeButtonText,
                                          Function1<? super String, Unit> onCancelSelected) {
        // The fee line is added only for a positive fee. It is formatted as US dollars whatever
        // the device locale, e.g. 25.5 gives "$25.50".
        final String fullMessage = cancellationFee > 0
                ? message + "\n\nCancellation fee: " + NumberFormat.getCurrencyInstance(Locale.US).format(cancellationFee)
                : message;
        final TextInputLayout reasonLayout = new TextInputLayout(activity);
        final EditText reasonEditText = new EditText(activity);
        reasonEditText.setHint("Reason for cancelling project " + projectId);
        reasonEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        reasonLayout.addView(reasonEditText);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(fullMessage);
        final AlertDialog dialog = builder.create();
        // The view is set on the created dialog before show, so the field sits below the message.
        dialog.setView(reasonLayout);
        // Null listeners only create the buttons. AlertDialog dismisses on any button click, so
        // the negative button just closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, (DialogInterface.OnClickListener) null);
        // Back press or an outside tap reaches MenuCloseCancelListener. Closing with the negative
        // button is a dismiss, not a cancel, so it does not fire this listener.
        dialog.setOnCancelListener(new MenuCloseCancelListener(this));
        dialog.show();
        // Set after show, so a missing reason keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CancelReasonClickListener(
                "Cancelled by customer", reasonLayout, reasonEditText, this, dialog, onCancelSelected));
    }

    /**
     * Posts the cancellation; CancelResponseListener tells the listener how it went.
     */
    public void cancelBooking(boolean isPenalty, int bookingId, int cancelType, String reason) {
        final ArrayMap<String, String> params = new ArrayMap<>();
        // The booking id is sent under the project_id key.
        params.put("project_id", String.valueOf(bookingId));
        params.put("cancel_type", String.valueOf(cancelType));
        // The boolean travels as the text "true" or "false".
        params.put("is_penalty", String.valueOf(isPenalty));
        params.put("reason", reason);
        // Any cancelType other than CANCEL_TYPE_PROJECT is passed to CancelResponseListener as
        // true, marking a partial cancellation.
        connection.requestWithDefaults(activity, "projects/cancel", "POST", params,
                new CancelResponseListener(cancelType != CANCEL_TYPE_PROJECT, this), expiredClientListener);
    }

    /**
     * Implemented by the screen and stored in onCancelProjectSelectedListener.
     */
    public interface OnCancelProjectSelectedListener {
        /**
         * A part of the project was cancelled; the project is reloaded.
         */
        void onConfirmedProjectCancelled();

        /**
         * The whole project was cancelled; the screen closes.
         */
        void onProjectCancelled();

        void onCancelFailed(String message);
    }
}
