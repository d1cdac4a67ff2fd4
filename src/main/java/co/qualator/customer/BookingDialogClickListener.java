/*
 * Handles a click in a booking-related dialog, choosing the work by the action code given at
 * construction. The host and payload are cast to the types that action expects: 0 resets a
 * booking's price and start time, 1 requests driving directions for a list of locations, 2 posts a
 * logout for the signed-in user, and any other code re-posts a project to an endpoint. Each
 * network branch hands its reply to a callback object instead of waiting for it.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import androidx.collection.ArrayMap;

import co.qualator.customer.models.Booking;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.WebServerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The button index is never read, so the same work runs for whichever button this listener is
 * attached to.
 */
public final class BookingDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * Selects the branch in onClick; host and payload must match that branch's casts or a
	 * ClassCastException is thrown.
	 */
	public final int action;
	public final Object host;
	public final Object payload;

	public BookingDialogClickListener(int action, Object host, Object payload) {
		this.action = action;
		this.host = host;
		this.payload = payload;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch(action){
			case 0:
				final BookingSummaryActivity activity = (BookingSummaryActivity) host;
				final Booking booking = (Booking) payload;

				// Clearing the estimate before refreshing the price view makes the view show no
				// stale price while a new start time is chosen.
				booking.setEstimatedPrice(null);
				activity.updatePriceView(booking);
				activity.startTimeInput.setText(null);
				// Clearing the field and then simulating a click runs the field's own click
				// handler so the user picks a new start time.
				activity.startTimeInput.performClick();
				break;
			case 1:
				final LocationsFragment fragment = (LocationsFragment) host;
				final List locations = (List) payload;

				// The same extracted coordinate list is used both to build the request URL and by
				// the callback, so the reply is matched against those points.
				final ArrayList latLngs = LocationsFragment.extractLocations(locations);
				final String url = WebServerUtil.buildDirectionsUrl(fragment.getString(R.string.google_map_api_key), latLngs);
				final LocationsCallback listener = new LocationsCallback(fragment, latLngs, 2);
				fragment.connection.executeRequest(url, "GET", null, null, listener, null, null, null, true);
				break;
			case 2:
				MainActivity mainActivity = (MainActivity) host;
				SignedInUser signedInUser = (SignedInUser) payload;

				ArrayMap<String, Object> requestParams = new ArrayMap<>();
				// The logout request carries only the user id; the result goes to LogoutCallback,
				// and expiredClientListener is passed for an expired client session.
				requestParams.put("user_id", signedInUser.getUserId());

				mainActivity.connection.requestWithParams(mainActivity, "user/logout_mobile",
						"POST", requestParams,
						null, mainActivity.expiredClientListener, null, new LogoutCallback(mainActivity, signedInUser), true);
				break;
			default: {
				ReviewUpdatedCargoItemsActivity reviewActivity = (ReviewUpdatedCargoItemsActivity) host;
				// Here the payload is the endpoint path, so one listener can post the project to
				// different endpoints.
				String endpoint = (String) payload;

				final ArrayMap<String, Object> params = new ArrayMap<>();
				final long projectId = reviewActivity.project.projectId;
				params.put("project_id", projectId);
				final CommonHttpConnection.OnRequestResponseListener projectListener = new ProjectFetchHandler(projectId, reviewActivity);
				reviewActivity.httpConnection.requestWithDefaults(reviewActivity, endpoint, "POST", params, projectListener, reviewActivity.expiredClientListener);
			}
		}
	}
}
