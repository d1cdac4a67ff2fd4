/*
 * Base for signed-in-user load callbacks in an activity, leaving success to subclasses while
 * fixing failure handling. On failure, the stored app domain is cleared and the user is sent to
 * the welcome screen.
 */
package co.qualator.customer.adapters;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import co.qualator.customer.WelcomeActivity;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.WebServerUtil;

public abstract class DefaultLoadSignedUserListener implements SignedInUser.OnLoadListener {

	public final AppCompatActivity activity;

	public DefaultLoadSignedUserListener(final AppCompatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadFailed() {
		AppCompatActivity activity = this.activity;
		WebServerUtil.clearAppDomain(activity);
		activity.supportFinishAfterTransition();
		Intent intent = new Intent(activity, WelcomeActivity.class);
		// CLEAR_TOP removes activities above an existing welcome screen in the task instead of
		// stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
