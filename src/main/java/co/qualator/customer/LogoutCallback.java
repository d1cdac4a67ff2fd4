/*
 * Holds a MainActivity and the SignedInUser to show, and rebuilds the drawer header from either
 * callback. The user given here is the object updated in place on a good reply.
 */
package co.qualator.customer;

import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the drawer header of MainActivity in step with the signed-in user. As the user/details
 * listener it saves the returned user fields and shows them; as the finally listener of
 * user/logout_mobile it forgets the user and shows the guest header, whatever the server answered.
 */
public final class LogoutCallback implements CommonHttpConnection.OnRequestResponseListener, CommonHttpConnection.OnRequestResponseFinallyListener {
	public final MainActivity activity;
	public final SignedInUser user;

	public LogoutCallback(final MainActivity activity, final SignedInUser user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onResponse(final JSONObject response) throws JSONException {
		// A failed lookup leaves the header as it was.
		if (response.optBoolean("status")) {
			// The user is updated before the header is rebuilt, so the header shows the new
			// fields.
			user.updateFromJson(activity, response, true);
			activity.setupDrawerHeader(activity.drawerLayout, activity.navigationView, user);
		}
	}

	@Override
	public void onFinally() {
		SignedInUser.clearSignedInUser(activity);
		// null is passed to setupDrawerHeader after the stored user is cleared, so the header is
		// built for no user.
		activity.setupDrawerHeader(activity.drawerLayout, activity.navigationView, null);
		// A header tap turns the signed-in account rows back into the guest's normal rows.
		if (!activity.navigationView.getMenu().findItem(R.id.nav_locations).isVisible()) {
			activity.navigationView.x.q.getChildAt(0).performClick();
		}
	}
}
