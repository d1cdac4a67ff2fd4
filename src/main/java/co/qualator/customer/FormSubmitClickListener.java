/*
 * Validates and submits one of two forms when its button is clicked; which form depends on the
 * constructor that built the listener. Kind 0 checks an address, a map position, a stairs checkbox
 * and notes on a location screen. If all pass, it returns the edited location row as the activity
 * result and closes. Kind 1 checks the current, new and confirmation password fields. If all pass,
 * it hands the current and new passwords to a recaptcha check through a CallbackDispatcher. Both
 * kinds share the same fields, so each casts checkBox and switchView back to the view type its
 * constructor stored.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseEditPasswordActivity;
import co.qualator.shared_resources.CallbackDispatcher;
import co.qualator.shared_resources.models.PlaceInfo;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public final class FormSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;
    /**
     * Holds the stairs CheckBox for kind 0 and the password confirmation EditText for kind 1.
     */
    public final TextView checkBox;
    public final EditText firstInput;
    public final TextInputLayout secondLayout;
    /**
     * Holds the address layout for kind 0 and the current password layout for kind 1.
     */
    public final TextInputLayout firstLayout;
    /**
     * Holds the elevator SwitchCompat for kind 0 and the confirmation TextInputLayout for kind 1.
     */
    public final View switchView;
    public final EditText secondInput;

    /**
     * firstInput is read as the number of stair flights and secondInput as notes. firstLayout
     * shows the address error and secondLayout the flights error.
     */
    public FormSubmitClickListener(SelectLocationActivity activity, CheckBox checkBox, EditText firstInput, EditText secondInput, TextInputLayout firstLayout, TextInputLayout secondLayout, SwitchCompat switchView) {
        this.kind = 0;
        this.activity = activity;
        this.checkBox = checkBox;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.switchView = switchView;
    }

    /**
     * The three inputs are the current, new and confirmation passwords, each paired with the
     * layout in the same position.
     */
    public FormSubmitClickListener(BaseEditPasswordActivity activity, EditText firstInput, EditText secondInput, EditText confirmInput, TextInputLayout firstLayout, TextInputLayout secondLayout, TextInputLayout confirmLayout) {
        this.kind = 1;
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.checkBox = confirmInput;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.switchView = confirmLayout;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                SelectLocationActivity activity = (SelectLocationActivity) this.activity;
                CheckBox stairsCheckBox = (CheckBox) this.checkBox;
                SwitchCompat switchView = (SwitchCompat) this.switchView;
                String address = activity.addressInput.getText().toString().trim();
                LatLng locationToAdd;
                // Without a map the position stays null, and the address check below then fails.
                if (activity.map2 != null) {
                    locationToAdd = activity.map2.getCameraPosition().target;
                } else {
                    locationToAdd = null;
                }
                boolean hasStairs = stairsCheckBox.isChecked();
                String numFlightsStr = firstInput.getText().toString().trim();
                String notes = secondInput.getText().toString().trim();
                int numFlights = 0;
                boolean hasError = false;
                // A typed address with no map position still fails. The message is built from the
                // layout's hint, so a hint of "Address" gives "Enter address".
                if (address.isEmpty() || locationToAdd == null) {
                    firstLayout.setError("Enter " + firstLayout.getHint().toString().toLowerCase(Locale.getDefault()));
                    hasError = true;
                }
                // This check is separate from the typed text: the row must hold a chosen place.
                // The address dropdown is reopened so that one can be picked.
                if (activity.locationRow.location == null) {
                    Snackbar.make(activity.rootView, "Select an address.", Snackbar.LENGTH_SHORT).i();
                    activity.addressInput.showDropDown();
                    hasError = true;
                }
                // Flights are read only when the stairs box is ticked. "3" parses to 3, while
                // "3.5" or a number above Integer.MAX_VALUE sets the same error as an empty field.
                if (hasStairs) {
                    if (numFlightsStr.isEmpty()) {
                        hasError = true;
                        secondLayout.setError("Enter number of flights of stairs");
                    } else {
                        try {
                            numFlights = Integer.parseInt(numFlightsStr);
                        } catch (NumberFormatException e) {
                            hasError = true;
                            secondLayout.setError("Enter number of flights of stairs");
                        }
                    }
                }
                // Every check runs before this point, so all failing fields show their errors at
                // once instead of stopping at the first.
                if (!hasError) {
                    // Address and position are written to the place, while stairs and notes go to
                    // the object returned by getPlaceInfo().
                    PlaceInfo newLocationToAdd = activity.locationRow.location.getPlaceInfo();
                    activity.locationRow.location.setFormattedAddress(address);
                    activity.locationRow.location.setCoordinates(locationToAdd);
                    // An unticked stairs box sets elevator to false and flights to 0, overwriting
                    // whatever the place info held before.
                    if (hasStairs) {
                        newLocationToAdd.setElevator(switchView.isChecked());
                        newLocationToAdd.setStairsFlightsCount(numFlights);
                    } else {
                        newLocationToAdd.setElevator(false);
                        newLocationToAdd.setStairsFlightsCount(0);
                    }
                    // Blank notes are stored as null rather than as an empty string.
                    newLocationToAdd.setAdditionalInfo(!notes.isEmpty() ? notes : null);
                    Intent output = new Intent();
                    output.putExtra("extra.LOCATION_ROW", activity.locationRow);
                    // The edited row is returned under extra.LOCATION_ROW.
                    activity.setResult(Activity.RESULT_OK, output);
                    activity.supportFinishAfterTransition();
                    return;
                }
                return;
            case 1:
                BaseEditPasswordActivity passwordActivity = (BaseEditPasswordActivity) this.activity;
                EditText newPasswordConfirmationEditText = (EditText) this.checkBox;
                TextInputLayout newPasswordConfirmationInputLayout = (TextInputLayout) this.switchView;
                // The system bars are hidden again on every click, before validation starts.
                ViewsUtils.hideSystemBars(passwordActivity.getWindow());
                String currentPassword = firstInput.getText().toString().trim();
                String password = secondInput.getText().toString().trim();
                String confirmPassword = newPasswordConfirmationEditText.getText().toString().trim();
                boolean hasPasswordError = false;
                if (currentPassword.isEmpty()) {
                    firstLayout.setError("Enter current password");
                    hasPasswordError = true;
                }
                if (password.isEmpty()) {
                    hasPasswordError = true;
                    secondLayout.setError("Enter new password");
                } else {
                    // Length is counted after trim, so "  abc1234  " counts as 7 characters and
                    // fails.
                    if (password.length() < 8) {
                        hasPasswordError = true;
                        secondLayout.setError("Enter 8 or more characters for password");
                    }
                }
                if (confirmPassword.isEmpty()) {
                    hasPasswordError = true;
                    newPasswordConfirmationInputLayout.setError("Enter new password confirmation");
                } else {
                    // The comparison is exact and case-sensitive on the trimmed values, so
                    // "Secret12" and "secret12" do not match.
                    if (!password.equals(confirmPassword)) {
                        hasPasswordError = true;
                        newPasswordConfirmationInputLayout.setError("New password does not match");
                    }
                }
                if (!hasPasswordError) {
                    // The confirmation value is not passed on; dispatcher kind 0 carries only the
                    // current and new passwords.
                    passwordActivity.safetyNetHandler.verifyRecaptcha(new CallbackDispatcher(0, passwordActivity, currentPassword, password));
                    return;
                }
                return;
            default:
                // Both constructors set kind to 0 or 1, so this branch is never reached.
                return;
        }
    }
}
