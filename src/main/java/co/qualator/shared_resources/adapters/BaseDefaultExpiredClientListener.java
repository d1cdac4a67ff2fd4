/*
 * Reacts to an expired-client response from CommonHttpConnection by logging the stored user out on
 * the server and clearing local sign-in state and the app domain. For activity contexts it then
 * navigates according to the response type.
 */
package co.qualator.shared_resources.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;

import co.qualator.customer.WelcomeActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.WebServerUtil;

import java.lang.ref.WeakReference;

/**
 * Handles client expirations: signs the user out,
 * then either opens the welcome screen or closes the app.
 */
public abstract class BaseDefaultExpiredClientListener implements CommonHttpConnection.OnExpiredClientListener {

	/**
	 * Held weakly so the listener does not keep the context or connection alive; onExpired does
	 * nothing once the context is gone.
	 */
	public final WeakReference<Context> contextRef;
	public final WeakReference<CommonHttpConnection> connectionRef;
	public final Class loginActivity;

	public BaseDefaultExpiredClientListener(Context context,
	                                        CommonHttpConnection connection) {
		contextRef = new WeakReference<>(context);
		connectionRef = new WeakReference<>(connection);
		loginActivity = WelcomeActivity.class;
	}

	@Override
	public final void onExpired(int responseType) {
		Context context = contextRef.get();
		if (context == null) return;
		SignedInUser signedInUser = SignedInUser.loadFromPreferences(context);
		CommonHttpConnection connection = connectionRef.get();
		// The logout request needs the user id, so it is sent before the saved user is cleared;
		// with no saved user or no connection, both steps are skipped.
		if (signedInUser != null && connection != null) {
			ArrayMap params = new ArrayMap<>();
			params.put("user_id", signedInUser.getUserId());
			connection.requestWithParams(context, "user/logout_mobile", "POST", params, null, null, null, null, false);
			SignedInUser.clearSignedInUser(context);
		}
		// Runs whenever the context is still alive, even if no user was signed in.
		WebServerUtil.clearAppDomain(context);
		// Only an Activity context navigates: -2 restarts at WelcomeActivity in a fresh task, -1
		// closes every activity of the affinity, and other codes do nothing.
		if (!(context instanceof Activity)) return;
		Activity activity = (Activity) context;
		switch (responseType) {
			case -2:
				// Go back to the sign in flow in a fresh task
				Intent signInIntent = new Intent(context, loginActivity);
				signInIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(signInIntent);
				break;
			case -1:
				activity.finishAffinity();
				break;
		}
	}
}
