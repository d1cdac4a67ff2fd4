/*
 * Decides where the splash screen goes after the push token has been sent. If the launching intent
 * names no project, it opens MainActivity or simply finishes. If it names one, it first loads that
 * project's cargo weight list and hands the result, with the notification type, to
 * SplashProjectFetchListener. parent supplies both the splash activity and the signed-in user
 * whose id goes with the request.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.CargoWeightListResponseHandler;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

@SuppressWarnings("FieldOfInnerClass")
class SplashSendTokenListener implements SignedInUser.OnSendNotificationTokenListener {
    public final SplashTokenListener parent;

    public SplashSendTokenListener(SplashTokenListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        final Bundle extras = parent.activity.getIntent().getExtras();
        // The defaults mean "no notification": type -1 and project 0. A missing extras bundle
        // keeps both.
        int notificationType = -1;
        long projectId = 0;
        if (extras != null) {
            projectId = extras.getLong("extra.PROJECT_ID", 0L);
            notificationType = extras.getInt("extra.NOTIFICATION_TYPE", -1);
        }
        // Project id 0 means there is nothing to open, whether the extra was absent or explicitly
        // 0.
        if (projectId == 0) {
            // As task root, the splash has no screen beneath it, so MainActivity is started with
            // CLEAR_TOP. Otherwise finishing the splash reveals the screen below.
            if (parent.activity.isTaskRoot()) {
                parent.activity.startActivityWithTransition(MainActivity.createIntent(0L, parent.activity, null).
                    setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                parent.activity.supportFinishAfterTransition();
            }
            return;
        }

        final long customerId = parent.user.getUserId();

        // A fresh connection and expired-client listener are built here rather than taken from
        // parent. The same connection also goes into the handler, so the load and anything the
        // handler sends share it.
        final CommonHttpConnection connection = new CommonHttpConnection(parent.activity);
        final DefaultExpiredClientListener expiredClientListener = new DefaultExpiredClientListener(parent.activity, connection);
        final SplashProjectFetchListener completionListener = new SplashProjectFetchListener(parent.activity, notificationType, projectId);
        // Error redirects are built with 5 and used both by the handler and by the request itself.
        final ClientErrorRedirectListener errorListener = new ClientErrorRedirectListener(parent.activity, 5);
        connection.requestWithParams(
            parent.activity, "cargo_item/weight_list", "GET", null,
            new CargoWeightListResponseHandler(
                projectId, customerId, parent.activity,
                completionListener, errorListener, expiredClientListener, connection, false
            ), expiredClientListener, errorListener, null, false
        );
    }

    @Override
    public void onResult(final boolean success) {
        // For either value of success, the stored user is cleared and the welcome screen opens
        // with CLEAR_TOP, leaving the app signed out.
        SignedInUser.clearSignedInUser(parent.activity);
        parent.activity.startActivityWithTransition(new Intent(parent.activity, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
