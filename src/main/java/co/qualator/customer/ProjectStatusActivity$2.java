package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;

/**
 * Loads the user for ProjectStatusActivity; the project callbacks read the screen from it.
 */
abstract class ProjectStatusActivity$2 extends DefaultLoadSignedUserListener {
    public final ProjectStatusActivity activity;

    ProjectStatusActivity$2(ProjectStatusActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
