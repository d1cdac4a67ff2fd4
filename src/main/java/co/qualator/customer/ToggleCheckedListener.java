/*
 * Reacts to a checkbox or switch according to mode, and the mode also sets the type of target.
 * Mode 0 validates the cargo-items screen before enabling submit. Mode 1 enables the checkout book
 * button. Mode 2 enables a given button. Any other mode clears the saved email and password from
 * preferences when the box is unchecked.
 */
package co.qualator.customer;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CompoundButton;

import co.qualator.shared_resources.models.BaseProject;

import java.util.ArrayList;
import java.util.List;

public final class ToggleCheckedListener
        implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public final Object target;

    public ToggleCheckedListener(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        switch (mode) {
            case 0: {
                final CargoItemsActivity activity = (CargoItemsActivity) target;
                final List cargoItems = activity.cargoItemsAdapter.items;
                // Each check can set this flag, and once a check sets it, no later step clears it.
                boolean locationsError = false;

                // This checks the project's own locations before activity.locations is refreshed
                // below.
                if (!activity.booking.applyCargoItemsToLocations(cargoItems, activity.booking.getLocations()) ) {
                    activity.setErrorMessage("Enter pickup and drop-off location for every item.");
                    locationsError = true;
                } else {
                    locationsError = false;
                }

                // The description is saved into the booking even when validation fails.
                activity.booking.setItemsAdditionalInfo(activity.notesEditText.getText().toString().trim());
                // Replacing activity.locations with the booking's list means the empty-location
                // loop below reads the booking's current locations.
                activity.locations = (ArrayList) activity.booking.getLocations();

                // A null or empty item list counts as an error only when the box is being checked.
                if (isChecked && (cargoItems == null || cargoItems.isEmpty())) {
                    activity.setErrorMessage("Enter all items to be moved.");
                    locationsError = true;
                }

                if (!locationsError) {
                    final List names = new ArrayList();

                    // Collect every location that has neither pickup nor drop-off items
                    for (final BaseProject.Location location : (ArrayList<BaseProject.Location>) activity.locations) {
                        // For example, locations A and B where only A holds items produce the
                        // message "B has no item."
                        if (location.getPickupCargoItemsCount() == 0 && location.getDropOffCargoItemsCount() == 0) {
                            names.add(location.getLabel());
                            locationsError = true;
                        }
                    }

                    if (locationsError) {
                        activity.setErrorMessage(TextUtils.join(", ", names) + " has no item.");
                    }

                }

                // With no error, submit follows the box; on error, submit is left as it was rather
                // than being disabled.
                if (!locationsError) {
                    activity.submitButton.setEnabled(isChecked);
                }

                return;
            }

            case 1: {
                final CheckoutActivity activity = (CheckoutActivity) target;
                activity.bookButton.setEnabled(isChecked);
                return;
            }

            case 2: {
                final Button targetButton = (Button) target;
                targetButton.setEnabled(isChecked);
                return;
            }

            default: {
                final SharedPreferences preferences = (SharedPreferences) target;

                // Checking the box stores nothing here; unchecking it removes both keys, and apply
                // writes them out asynchronously.
                if (!isChecked) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("email");
                    editor.remove("password");
                    editor.apply();
                }

                return;
            }

        }

    }

}
