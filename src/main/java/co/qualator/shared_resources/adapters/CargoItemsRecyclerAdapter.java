/*
 * Lists cargo items with their label and, when present, their estimated weight, plus edit and
 * delete buttons. setItems stores the caller's list for display. On its first call only, it also
 * keeps a sorted copy of each item in sortedItems. Each bind passes the holder the item, the list
 * and the adapter's current listeners. The edit listener also makes a row tap respond, and the
 * editable flag picks the layout and shows or hides the buttons.
 */
package co.qualator.shared_resources.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.shared_resources.R;
import co.qualator.shared_resources.models.CargoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "SameParameterValue"})
public class CargoItemsRecyclerAdapter extends RecyclerView.Adapter<CargoItemsRecyclerAdapter.ViewHolder> {

    public interface OnCargoItemsChangedListener {
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position, CargoItem item);
    }

    public interface OnEditClickListener {
        void onEditClick(int position, CargoItem item);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView weightView;
        public final View editView;
        public final View deleteView;

        /**
         * Item and list from the last bind, kept on the holder for the click listeners that
         * receive it.
         */
        public CargoItem item;
        public List<CargoItem> items;
        public ViewHolder(@NonNull View v) {
            super(v);
            nameView = v.findViewById(R.id.textview_item_name);
            weightView = v.findViewById(R.id.textview_weight);
            editView = v.findViewById(R.id.button_edit);
            deleteView = v.findViewById(R.id.button_delete);
        }

        /**
         * Visibility and clickability of the edit button, the delete button and the row all follow
         * editable. When a listener is absent, the matching click listener is cleared, because a
         * recycled holder would otherwise keep the one from its previous bind.
         */
        void bind(List<CargoItem> items, @NonNull CargoItem item, @Nullable OnEditClickListener editListener, @Nullable OnDeleteClickListener deleteListener, boolean editable) {

            this.item = item;
            this.items = items;

            CargoItem.EstimatedWeight weight = item.getEstimatedWeight();

            nameView.setText(item.getLabel());

            if (weight != null) {
                weightView.setText(weight.getWeightText());
                weightView.setVisibility(View.VISIBLE);
            } else {
                weightView.setText(null);
                weightView.setVisibility(View.GONE);
            }

            editView.setVisibility(editable ? View.VISIBLE : View.GONE);
            deleteView.setVisibility(editable ? View.VISIBLE : View.GONE);

            if (editListener != null) {
                editView.setOnClickListener(new CargoItemActionClickListener(this, editListener, item, 0));
                // The row gets a SwitchingClickListener with code 1 only when an edit listener
                // exists.
                itemView.setOnClickListener(new SwitchingClickListener(this, 1));
            } else {
                editView.setOnClickListener(null);
                itemView.setOnClickListener(null);
            }

            if (deleteListener != null) {
                deleteView.setOnClickListener(new CargoItemActionClickListener(this, deleteListener, item, 1));
            } else {
                deleteView.setOnClickListener(null);
            }

            // These calls come after the listeners are set because setOnClickListener makes a view
            // clickable. Setting clickability last keeps non-editable rows from reacting.
            editView.setClickable(editable);
            deleteView.setClickable(editable);
            itemView.setClickable(editable);

        }

    }

    public final LayoutInflater inflater;
    // Always true with the shown constructor, so the editable layout is used.
    public final boolean editable;
    // Sorted copies made by the first setItems call. Later calls leave this list unchanged.
    public ArrayList<CargoItem> sortedItems;
    public List<CargoItem> items;

    public OnEditClickListener editListener;

    public OnDeleteClickListener deleteListener;

    public CargoItemsRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        editable = true;
    }

    // Copies are made with CargoItem's copy constructor and sorted by its natural order, but only
    // while items is still null. The displayed list is the caller's list itself, in its own order.
    public final void setItems(@NonNull List<CargoItem> values) {

        if (items == null) {

            sortedItems = new ArrayList<>(values.size());

            for (CargoItem value : values) {
                sortedItems.add(new CargoItem(value));
            }

            Collections.sort(sortedItems);

        }

        items = values;

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CargoItem item = items != null ? items.get(position) : null;

        // Null entries in the list are not bound.
        if (item != null) {
            holder.bind(items, item, editListener, deleteListener, editable);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(editable ? R.layout.listitem_cargo_item : R.layout.listitem_cargo_item_non_editable, parent, false));
    }


}
