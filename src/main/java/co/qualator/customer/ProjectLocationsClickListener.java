/*
 * Opens the shared project locations screen from the project status screen, passing the location
 * list, a starting position, the status screen's action bar title and true.
 */
package co.qualator.customer;

import android.view.View;

import co.qualator.shared_resources.ProjectLocationsActivity;

import java.util.ArrayList;

public final class ProjectLocationsClickListener implements android.view.View.OnClickListener {

    public final ArrayList locations;
    /**
     * The activity is read from host at click time rather than stored at construction.
     */
    public final ProjectStatusUserLoadListener host;
    public final int index;

    public ProjectLocationsClickListener(ProjectStatusUserLoadListener host, ArrayList locations, int index) {
        this.index = index;
        this.host = host;
        this.locations = locations;
    }

    @Override
    public void onClick(View view) {
        // Index values 0 and 1 start the locations screen at position 0; any other value passes
        // Integer.MAX_VALUE as the position.
        switch (index) {
            case 0:
                ProjectStatusActivity activity = host.activity;
                ArrayList locations = this.locations;
                activity.startActivity(ProjectLocationsActivity.createIntent(activity, locations, 0, (String) activity.getActionBarTitle(), true));
                return;
            case 1:
                activity = host.activity;
                locations = this.locations;
                activity.startActivity(ProjectLocationsActivity.createIntent(activity, locations, 0, (String) activity.getActionBarTitle(), true));
                return;
            default:
                activity = host.activity;
                locations = this.locations;
                activity.startActivity(ProjectLocationsActivity.createIntent(activity, locations, Integer.MAX_VALUE, (String) activity.getActionBarTitle(), true));
        }
    }
}
