/*
 * When the signed-in user arrives, this builds a handler for one project's cargo weight list and
 * sends the GET request over the activity's shared connection. The handler and the request share
 * one error listener and the activity's expired-client listener. Results go to a
 * ProjectActivityCallbacks built on this listener with 7.
 */
package co.qualator.customer;

import co.qualator.customer.adapters.DefaultLoadSignedUserListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.customer.models.ErrorActionListener;
import co.qualator.shared_resources.models.SignedInUser;

/**
 * Loads the weight list for a ProjectSummaryActivity once the signed-in user has loaded, because
 * the request needs the user's id.
 */
class ProjectSummaryUserLoadListener extends DefaultLoadSignedUserListener {
      public final ProjectSummaryActivity activity;
      public final long projectId;

      /**
       * Only outer reaches the superclass; the handler and the request use activity.
       */
      ProjectSummaryUserLoadListener(ProjectSummaryActivity outer, ProjectSummaryActivity activity, long projectId) {
        super(outer);
        this.activity = activity;
        this.projectId = projectId;
      }

      @Override
      public void onUserLoaded(SignedInUser user) {
        ErrorActionListener errorListener = new ErrorActionListener(activity, 0);
        CargoWeightListResponseHandler responseHandler = new CargoWeightListResponseHandler(projectId,
            user.getUserId(), activity, new ProjectActivityCallbacks(this, 7),
            errorListener, activity.expiredClientListener, activity.connection, true);
        // The params are null because the project and user ids travel inside the handler, not in
        // the request.
        activity.connection.requestWithParams(activity, "cargo_item/weight_list",
            "GET", null, responseHandler, activity.expiredClientListener, errorListener,
            null, true);
      }
}
