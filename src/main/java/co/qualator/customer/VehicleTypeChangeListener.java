package co.qualator.customer;

import android.widget.RadioGroup;

public final class VehicleTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final VehicleSelectorActivity activity;
    public final boolean keepSelection;

    public VehicleTypeChangeListener(VehicleSelectorActivity vehicleSelectorActivity, boolean z) {
        this.activity = vehicleSelectorActivity;
        this.keepSelection = z;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int i2 = VehicleSelectorActivity.NONE;
        VehicleSelectorActivity vehicleSelectorActivity = this.activity;
        vehicleSelectorActivity.setSelectionHighlight(false);
        int vehicleSelection = vehicleSelectorActivity.booking.getVehicleSelection();
        if (i == -1) {
            vehicleSelectorActivity.booking.setVehicle(-1);
            if (vehicleSelection != 1) {
                return;
            }
        } else if (i == R.id.sharedVehicle) {
            vehicleSelectorActivity.booking.setVehicle(0);
            if (vehicleSelection != 1) {
                return;
            }
        } else if (i == R.id.vehicles) {
            vehicleSelectorActivity.booking.setVehicle(1);
            if (vehicleSelection == 1) {
                return;
            }
        }
        vehicleSelectorActivity.loadVehicleTypes(i == R.id.vehicles, this.keepSelection, null);
    }
}
