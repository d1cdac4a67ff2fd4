/*
 * Click listener that starts ProjectLocationsActivity from the held BookingSummaryActivity. It
 * hands over the held location list along with the fixed arguments 0, null and false.
 */
package co.qualator.customer;

import android.view.View;

import co.qualator.shared_resources.ProjectLocationsActivity;

import java.util.ArrayList;

public final class LocationsOpenListener implements View.OnClickListener {
    public final int mode;
    public final BookingSummaryActivity activity;
    public final ArrayList locations;

    public LocationsOpenListener(BookingSummaryActivity activity, ArrayList locations, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.locations = locations;
    }

    @Override
    public void onClick(View v) {
        // Both branches build the same intent, so every mode value, including 0, opens the screen
        // the same way.
        switch (this.mode) {
            case 0:
                activity.startActivity(ProjectLocationsActivity.createIntent(activity, locations, 0, null, false));
                break;
            default:
                activity.startActivity(ProjectLocationsActivity.createIntent(activity, locations, 0, null, false));
                break;
        }
    }
}
