/*
 * Reacts to the vehicle radio group. It first clears the selection highlight, then stores -1, 0 or
 * 1 on the booking for no choice, sharedVehicle or vehicles.
 */
package co.qualator.customer;

import android.widget.RadioGroup;

public final class VehicleTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final VehicleSelectorActivity activity;
    public final boolean perMinuteBased;

    public VehicleTypeChangeListener(VehicleSelectorActivity activity, boolean perMinuteBased) {
        this.activity = activity;
        this.perMinuteBased = perMinuteBased;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VehicleSelectorActivity vehicleSelectorActivity = this.activity;
        vehicleSelectorActivity.setSelectionHighlight(false);
        // The previous selection decides whether to reload. Vehicle types reload only when the
        // choice moves into or out of selection 1, or when the checked id matches none of the
        // three cases, which leaves the booking unchanged. For example, going from 1 to
        // sharedVehicle reloads with false, while going from 0 to sharedVehicle returns without a
        // reload.
        int vehicleSelection = vehicleSelectorActivity.booking.getVehicleSelection();
        if (checkedId == -1) {
            vehicleSelectorActivity.booking.setVehicle(-1);
            if (vehicleSelection != 1) {
                return;
            }
        } else if (checkedId == R.id.sharedVehicle) {
            vehicleSelectorActivity.booking.setVehicle(0);
            if (vehicleSelection != 1) {
                return;
            }
        } else if (checkedId == R.id.vehicles) {
            vehicleSelectorActivity.booking.setVehicle(1);
            if (vehicleSelection == 1) {
                return;
            }
        }
        vehicleSelectorActivity.loadVehicleTypes(checkedId == R.id.vehicles, this.perMinuteBased, null);
    }
}
