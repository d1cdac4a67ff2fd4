/*
 * When the map camera stops, enables the confirm button and biases place autocomplete towards the
 * visible region. Unless activity.cameraMoved is set, it then reverse-geocodes the camera target.
 * If the flag is set, the idle is consumed by clearing it.
 */
package co.qualator.customer;

import android.widget.Button;

import androidx.annotation.NonNull;

import co.qualator.customer.adapters.PlaceAutocompleteAdapter;
import co.qualator.customer.adapters.ReverseGeocoderAsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class LocationIdleListener
	implements GoogleMap.OnCameraIdleListener
{
	public final @NonNull SelectLocationActivity activity;
	public final @NonNull Button confirmButton;
	public final @NonNull PlaceAutocompleteAdapter placesAdapter;
	public final @NonNull GoogleMap map;

	public LocationIdleListener(@NonNull final SelectLocationActivity activity,
		@NonNull final Button confirmButton, @NonNull final PlaceAutocompleteAdapter placesAdapter,
		@NonNull final GoogleMap map)
	{
		this.activity = activity;
		this.confirmButton = confirmButton;
		this.placesAdapter = placesAdapter;
		this.map = map;
	}

	@Override
	public void onCameraIdle()
	{
		final SelectLocationActivity activity = this.activity;
		final GoogleMap map = this.map;
		final LatLngBounds latLngBounds;
		confirmButton.setEnabled(true);
		// If the bounds are null, the bias is set to null.
		latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
		// Bias autocomplete results towards the visible map area
		placesAdapter.requestBuilder.setLocationBias(latLngBounds != null? RectangularBounds
			.newInstance(latLngBounds) : null);
		// A one-shot flag: clearing it means the next idle is geocoded again.
		if(activity.cameraMoved)
			activity.cameraMoved = false;
		else {
			// awaitingAddress is set before the task starts; the result goes to a
			// ProjectActivityCallbacks built with 15.
			activity.awaitingAddress = true;
			new ReverseGeocoderAsyncTask(activity, new ProjectActivityCallbacks
			(activity, 15)).execute(map.getCameraPosition().target);
		}
	}
}
