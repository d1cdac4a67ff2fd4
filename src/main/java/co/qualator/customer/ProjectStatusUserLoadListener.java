/*
 * Abstract base that hands the activity to DefaultLoadSignedUserListener and also keeps it in a
 * public final field. Subclasses then reach the same screen without casting.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ProjectStatusActivity; the project callbacks read the screen from it.
 */
abstract class ProjectStatusUserLoadListener extends DefaultLoadSignedUserListener {
    public final ProjectStatusActivity activity;

    ProjectStatusUserLoadListener(ProjectStatusActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
