/*
 * Shows a checkable list of equipment with a formatted price on each row. The click and
 * check-change listeners are attached once, when a holder is created, and are given the holder
 * itself. onBindViewHolder then points holder.equipment at the row's Equipment and sets the
 * checkbox state, its label ("Unnamed" for an empty name) and the price, formatted with the
 * NumberFormat passed in.
 */
package co.qualator.shared_resources.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.shared_resources.R;
import co.qualator.shared_resources.models.Equipment;

import java.text.NumberFormat;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "unused"})
public class EquipmentRecyclerAdapter extends RecyclerView.Adapter<EquipmentRecyclerAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final CheckBox checkBox;
        public final TextView priceView;

        /**
         * Replaced on every bind, so the listeners created with this holder act on the row
         * currently shown.
         */
        public Equipment equipment;

        public ViewHolder(@NonNull View v) {

            super(v);

            checkBox = v.findViewById(R.id.checkbox_item);
            priceView = v.findViewById(R.id.textview_price);

            checkBox.setOnCheckedChangeListener(new EquipmentCheckedChangeListener(this));

            v.setOnClickListener(new SwitchingClickListener(this, 2));

        }

    }

    public final LayoutInflater inflater;

    public final NumberFormat numberFormat;

    // Set directly by the caller. The adapter does not refresh itself when this list changes.
    public List<Equipment> items;

    public EquipmentRecyclerAdapter(@NonNull Context context, @NonNull NumberFormat format) {
        inflater = LayoutInflater.from(context);
        numberFormat = format;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Equipment equipment = items != null ? items.get(position) : null;

        if (equipment != null) {

            // Assigned before setChecked because setChecked fires the check-change listener when
            // the state flips. That listener must see this row's equipment, not the equipment from
            // the holder's previous bind.
            holder.equipment = equipment;

            String name = equipment.getName();

            holder.checkBox.setChecked(equipment.isChecked());
            holder.checkBox.setText(name.isEmpty() ? "Unnamed" : name);
            holder.priceView.setText(numberFormat.format(equipment.getPrice()));

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_equipment, parent, false));
    }

}
