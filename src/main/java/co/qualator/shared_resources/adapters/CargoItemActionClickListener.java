/*
 * Routes an edit or delete button click to a callback supplied by the caller. Mode 0 casts the
 * stored listener to the edit callback and any other mode casts it to the delete callback. Each
 * call passes the cargo item's index in the holder's list together with the holder's item.
 */
package co.qualator.shared_resources.adapters;

import android.view.View;

import co.qualator.shared_resources.models.CargoItem;

/**
 * Handles delete and edit button click events.
 */
public final class CargoItemActionClickListener implements View.OnClickListener {
    public final int mode;
    public final CargoItemsRecyclerAdapter.ViewHolder holder;
    /**
     * Stored untyped, so it must implement the callback that matches the mode, or the cast in
     * onClick throws ClassCastException.
     */
    public final Object listener;
    public final CargoItem cargoItem;

    public CargoItemActionClickListener(CargoItemsRecyclerAdapter.ViewHolder holder, Object listener, CargoItem cargoItem, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.listener = listener;
        this.cargoItem = cargoItem;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                CargoItemsRecyclerAdapter.OnEditClickListener editListener = (CargoItemsRecyclerAdapter.OnEditClickListener) this.listener;
                // The position is looked up when the button is clicked, so it reflects the list's
                // contents at that moment.
                int position = this.holder.items.indexOf(this.cargoItem);
                editListener.onEditClick(position, this.holder.item);
                return;
            default:
                CargoItemsRecyclerAdapter.OnDeleteClickListener deleteListener = (CargoItemsRecyclerAdapter.OnDeleteClickListener) this.listener;
                int deletePosition = holder.items.indexOf(cargoItem);
                deleteListener.onDeleteClick(deletePosition, holder.item);
                return;
        }
    }
}
