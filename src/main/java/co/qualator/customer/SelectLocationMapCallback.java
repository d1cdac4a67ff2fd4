/*
 * Runs when the location picker's map is ready. It stores the map on the activity, then attaches a
 * LocationIdleListener for camera idle and a SelectLocationCallback for camera move starts. Both
 * are attached before the first programmatic camera move, so that move reaches them too. The
 * starting camera target comes from the activity's locationRow when that row has a location.
 * Otherwise, if geocodeMyLocation is set, it comes from a location request.
 */
package co.qualator.customer;

import android.widget.Button;

import androidx.annotation.NonNull;

import co.qualator.customer.adapters.PlaceAutocompleteAdapter;
import co.qualator.shared_resources.BaseApplication;
import co.qualator.shared_resources.models.GeoCoordinates;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Sets up the map of the location picker: the activity keeps it, camera moves disable save and an
 * idle camera reverse-geocodes its centre. A row that already has a location shows it; otherwise,
 * when asked to, the camera goes to the device's last location.
 */
public final class SelectLocationMapCallback implements OnMapReadyCallback {
	public final @NonNull SelectLocationActivity activity;
	public final @NonNull Button saveButton;
	public final @NonNull PlaceAutocompleteAdapter placesAdapter;
	public final boolean geocodeMyLocation;

	public SelectLocationMapCallback(@NonNull final SelectLocationActivity activity, @NonNull final Button saveButton,
		@NonNull final PlaceAutocompleteAdapter placesAdapter, final boolean geocodeMyLocation)
	{
		this.activity = activity;
		this.saveButton = saveButton;
		this.placesAdapter = placesAdapter;
		this.geocodeMyLocation = geocodeMyLocation;
	}

	@Override
	public void onMapReady(final GoogleMap map)
	{
		final SelectLocationActivity activity = this.activity;
		// The map is kept on the activity as map2, where the activity's own code can reach it.
		activity.map2 = map;
		map.setOnCameraIdleListener(new LocationIdleListener(activity, saveButton, placesAdapter, map));
		map.setOnCameraMoveStartedListener(new SelectLocationCallback(activity, saveButton));
		// Both locationRow and its location must be non-null; a row without a location falls
		// through to the my-location branch.
		if (activity.locationRow != null && activity.locationRow.location != null) {
			final GeoCoordinates coordinates = activity.locationRow.location.getGeoCoordinates();
			// The camera jumps to the saved coordinates at zoom 15; for example, a row at 40.7,
			// -74.0 centres the map there.
			activity.moveMapTo(map, new LatLng(coordinates.latitude, coordinates.longitude), false, 15F);
		} else if (geocodeMyLocation) {
			// Test mode is read from the application, so the application must be a BaseApplication
			// for the cast to work. The flag goes to the ConfigurableListener that receives the
			// location. With no saved location and geocodeMyLocation false, the camera is left
			// where the map starts.
			final boolean testMode = ((BaseApplication) activity.getApplication()).testMode;
			activity.requestLocation(true, map, new ConfigurableListener(activity, testMode, map), null);
		}
	}
}
