/*
 * Removes one cargo item when a dialog button is pressed: it deletes the item at the stored
 * position from the activity's adapter list and notifies the adapter of that row. It then unchecks
 * the confirmation box and disables submit, so the changed list must be confirmed again.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import co.qualator.shared_resources.adapters.CargoItemsRecyclerAdapter;

import java.util.List;

public final class CargoItemRemoveListener
        implements DialogInterface.OnClickListener {

    public final CargoItemsActivity activity;

    public final int position;

    public CargoItemRemoveListener(final CargoItemsActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        final CargoItemsRecyclerAdapter adapter = activity.cargoItemsAdapter;
        final List cargoItems = adapter.items;
        // A null list stops here with a message rather than failing inside remove.
        if (cargoItems == null) {
            throw new NullPointerException("cargoItems is null, make sure to call setCargoItems properly");
        }
        cargoItems.remove(position);
        adapter.notifyItemRemoved(position);
        activity.confirmCheckBox.setChecked(false);
        activity.submitButton.setEnabled(false);
    }

}
