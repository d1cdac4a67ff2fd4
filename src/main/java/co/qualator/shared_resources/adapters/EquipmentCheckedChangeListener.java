/*
 * Copies a toggle's checked state into the equipment held by the row's holder. The holder's
 * equipment must be assigned before the state changes; otherwise the handler throws
 * IllegalStateException and updates nothing.
 */
package co.qualator.shared_resources.adapters;

import android.widget.CompoundButton;

import co.qualator.shared_resources.models.Equipment;

public final class EquipmentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final EquipmentRecyclerAdapter.ViewHolder holder;

    public EquipmentCheckedChangeListener(EquipmentRecyclerAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        Equipment equipment = this.holder.equipment;
        if (equipment == null) {
            throw new IllegalStateException("equipment is null, make sure to assign equipment before changing checked state");
        } else {
            equipment.setChecked(isChecked);
        }
    }
}
