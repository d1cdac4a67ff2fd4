/*
 * Abstract base that gives DefaultLoadSignedUserListener the activity and also keeps it in a
 * public final field. Subclasses can then reach the same screen without a cast.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ProjectDetailsActivity; ProjectDetailsFetchListener reads the screen from it.
 */
abstract class ProjectDetailsUserLoadListener extends DefaultLoadSignedUserListener {
    public final ProjectDetailsActivity activity;

    ProjectDetailsUserLoadListener(ProjectDetailsActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
