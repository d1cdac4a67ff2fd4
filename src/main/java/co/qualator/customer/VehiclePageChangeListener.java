/*
 * Keeps the vehicle details in step with the pager: each b callback looks up the adapter's
 * selected vehicle and has the activity update the details for it.
 */
package co.qualator.customer;

import androidx.viewpager.widget.ViewPager;

import co.qualator.customer.models.Vehicle;

class VehiclePageChangeListener implements ViewPager.OnPageChangeListener {
    public final VehicleSelectorActivity activity;

    public VehiclePageChangeListener(VehicleSelectorActivity activity) {
        this.activity = activity;
    }

    /**
     * The work runs whatever positionOffset and position are, so the details follow the adapter's
     * selection, not the position argument.
     */
    @Override
    public void b(final float positionOffset, final int position) {
        final Vehicle selectedVehicle = VehicleSelectorActivity.VehiclePagerAdapter.getSelectedVehicle(activity.pagerAdapter);
        activity.updateDetailsVisibility(selectedVehicle);
    }

    @Override
    public void c(final int position) {}

    @Override
    public void d(final int state) {}
}
