/*
 * One class serves two roles: the map layout callback that draws markers for items, and the
 * listener for a driving-route reply over items. For drawing, kind 0 expects BaseProject.Location
 * elements and other kinds expect LocationRow. For the route reply, items must be a list of
 * Booking.Location. Results go back into LocationsFragment: the marker collection is stored on it,
 * and the route is written to its booking.
 */
package co.qualator.customer;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.MapMarkerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Kinds 0 and 1 draw the locations of the home screen on its map, kind 0 from the booking's
 * locations and kind 1 from the rows, one numbered marker per location tagged with its row index.
 * Kind 2 takes the Directions reply for the locations, stores the route on the booking and moves on
 * to the cargo step.
 */
public final class LocationsCallback implements ViewsUtils.OnMapViewLaidOutListener, CommonHttpConnection.OnRequestResponseListener {
	public final LocationsFragment fragment;
	public final List items;
	public final int kind;

	/**
	 * items is stored as passed, without a copy, so changes made to the list before a callback
	 * runs are seen by it.
	 */
	public LocationsCallback(final LocationsFragment fragment, final List items, final int kind) {
		this.fragment = fragment;
		this.items = items;
		this.kind = kind;
	}

	@Override
	public void onMapViewLaidOut(final View mapView, final GoogleMap map) {
		final LocationsFragment fragment = this.fragment;
		// Markers are redrawn from scratch, so a removed row leaves no marker behind.
		map.clear();
		// A new MarkerManager and collection are made on each layout pass and stored on the
		// fragment, replacing the one from any earlier pass.
		final MarkerManager markerManager = new MarkerManager(map);
		final MarkerManager.Collection markerCollection = markerManager.new Collection();
		markerCollection.c = new LocationsListener(fragment);
		fragment.markerCollection = markerCollection;
		final MapMarkerView markerView = new MapMarkerView(fragment.activity);

		final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		int count = 0;
		// A null list skips the loop, and null locations are skipped without counting, so count
		// only includes drawn markers.
		for (int i = 0; items != null && i < items.size(); i++) {
			// The element type must match kind, or the cast throws ClassCastException before any
			// camera move.
			final BaseProject.Location location = kind == 0 ? (BaseProject.Location) items.get(i) : ((LocationRow) items.get(i)).location;
			if (location == null) {
				continue;
			}
			final GeoCoordinates coordinates = location.getGeoCoordinates();
			final LatLng position = new LatLng(coordinates.latitude, coordinates.longitude);
			final MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title(location.getLabel());
			markerOptions.snippet(location.getFormattedAddress());
			// The icon is rendered from getOrder() and the tag below is getOrder() - 1, so order 1
			// shows as marker 1 with tag 0.
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerView.renderToBitmap(location.getOrder())));
			markerOptions.position(position);
			// The tag is the row index, which LocationsListener.onMarkerClick reads.
			markerCollection.addMarker(markerOptions).setTag(location.getOrder() - 1);
			boundsBuilder.include(position);
			count++;
		}
		// Without locations the camera shows the whole country.
		final int padding = (int) (Math.min(mapView.getWidth(), mapView.getHeight()) * 0.2f);
		// padding is 20% of the shorter side of the view: a 1080 by 1600 view gives (int) (1080 *
		// 0.2f) = 216 pixels.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(count > 0 ? boundsBuilder.build() : LocationsFragment.USA_BOUNDS, padding));
	}

	@Override
	public void onResponse(final JSONObject response) throws JSONException {
		final LocationsFragment fragment = this.fragment;
		final JSONArray routes = response.optJSONArray("routes");
		// status is compared ignoring case, so "ok" also passes. A missing or empty routes array
		// stops here even with status OK, and the booking is left unchanged.
		if (!"OK".equalsIgnoreCase(response.optString("status")) || routes == null || routes.length() == 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
			builder.a.e = "No route available";
			builder.a.g = "There is no driving route available between the selected locations. Select other locations.";
			builder.k(R.string.button_cancel, null);
			builder.q();
			return;
		}
		// The legs of the first route are summed, as on the booking summary.
		int distance = 0;
		int duration = 0;
		// Only the first route is read; if it has no legs array, getJSONArray throws JSONException
		// and no booking field changes.
		final JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
		for (int i = 0; i < legs.length(); i++) {
			final JSONObject leg = legs.getJSONObject(i);
			// Each leg uses duration_in_traffic when present and duration otherwise, so one route
			// can mix both.
			final JSONObject durationInTraffic = leg.optJSONObject("duration_in_traffic");
			distance += leg.getJSONObject("distance").getInt("value");
			duration += (durationInTraffic == null ? leg.getJSONObject("duration") : durationInTraffic).getInt("value");
		}
		final Booking booking = fragment.booking;
		booking.setLocations((List<Booking.Location>) items);
		// meters to miles, seconds to minutes
		booking.setEstimatedDistanceInMiles((float) (distance * 0.000621371));
		// Legs totalling 16093 m and 1530 s give about 10.0 miles and 25.5 minutes; dividing as
		// double keeps fractional minutes.
		booking.setEstimatedTimeInMinutes((double) duration / 60);
		// The cargo screen starts only after the locations and both estimates are set on the
		// booking.
		fragment.startActivity(new Intent(fragment.activity, CargoItemsActivity.class));
	}
}
