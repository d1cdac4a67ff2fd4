/*
 * Steps a row's quantity field down or up by one on each click and writes the result back into the
 * field. When an autocomplete item is attached, it also reports the new count through the holder's
 * static updateSelection, together with the selected-items list and the total-quantity callback.
 * The field's text is read with TextViewUtils.parseMinInt, and the holder's ignoreTextChange flag
 * is raised before every write.
 */
package co.qualator.shared_resources.adapters;

import android.view.View;
import android.widget.EditText;

import co.qualator.shared_resources.utils.TextViewUtils;

import java.util.ArrayList;

/**
 * Decrements (mode 0) or increments (any other mode) the quantity shown in the holder's edit field.
 */
public final class QuantityStepperClickListener implements View.OnClickListener {
    public final int mode;
    public final CargoItemAutocompleteRecyclerViewAdapter.ViewHolder holder;
    public final CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem item;
    /**
     * Passed as-is to updateSelection on each change; this class never reads or modifies it.
     */
    public final ArrayList selectedItems;
    public final CargoItemAutocompleteRecyclerViewAdapter.OnTotalQuantityChangedListener listener;

    public QuantityStepperClickListener(int mode, CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem item, CargoItemAutocompleteRecyclerViewAdapter.OnTotalQuantityChangedListener listener, CargoItemAutocompleteRecyclerViewAdapter.ViewHolder holder, ArrayList selectedItems) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        EditText quantityEdit;
        int quantity;
        switch (mode) {
            case 0:
                quantityEdit = holder.quantityEdit;
                quantity = TextViewUtils.parseMinInt(quantityEdit, 0);
                // Stops at zero: 3 becomes 2, but a parsed 0 is written back unchanged and no
                // selection update is sent.
                if (quantity > 0) {
                    quantity--;
                    // Raised before setText on every path, including the unchanged writes, so each
                    // write made here is marked.
                    holder.ignoreTextChange = true;
                    quantityEdit.setText(String.valueOf(quantity));
                    if (item != null) {
                        CargoItemAutocompleteRecyclerViewAdapter.ViewHolder.updateSelection(item, this.selectedItems, quantity, listener);
                    }
                } else {
                    // Rewriting the parsed value replaces whatever text the field held with that
                    // number.
                    holder.ignoreTextChange = true;
                    quantityEdit.setText(String.valueOf(quantity));
                }
                return;
            default:
                quantityEdit = holder.quantityEdit;
                quantity = TextViewUtils.parseMinInt(quantityEdit, 0);
                // This guard keeps quantity++ from wrapping to Integer.MIN_VALUE; at
                // Integer.MAX_VALUE the value is written back unchanged and no update is sent.
                if (quantity < Integer.MAX_VALUE) {
                    quantity++;
                    holder.ignoreTextChange = true;
                    quantityEdit.setText(String.valueOf(quantity));
                    if (this.item != null) {
                        CargoItemAutocompleteRecyclerViewAdapter.ViewHolder.updateSelection(this.item, this.selectedItems, quantity, listener);
                    }
                } else {
                    holder.ignoreTextChange = true;
                    quantityEdit.setText(String.valueOf(quantity));
                }
                return;
        }
    }
}
