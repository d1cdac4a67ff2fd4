package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ProjectDetailsActivity; ProjectDetailsFetchListener reads the screen from it.
 */
abstract class ProjectDetailsActivity$1 extends DefaultLoadSignedUserListener {
    public final ProjectDetailsActivity activity5;

    ProjectDetailsActivity$1(ProjectDetailsActivity activity) {
        super(activity);
        this.activity5 = activity;
    }
}
