/*
 * Handles a tap on an autocomplete row by fetching the tapped prediction's place through the
 * activity's PlacesClient, with SelectLocationCallback as the success listener. The save button is
 * turned off before the request, and nothing in this class turns it back on.
 */
package co.qualator.customer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.NonNull;

import co.qualator.customer.adapters.PlaceAutocompleteAdapter;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

import java.util.Arrays;

/**
 * A picked autocomplete suggestion: save is disabled while its place is fetched, and
 * SelectLocationCallback then stores it on the row, moves the map and enables save again.
 */
public final class PlacePredictionClickListener implements AdapterView.OnItemClickListener {
	public final @NonNull SelectLocationActivity activity;
	public final @NonNull PlaceAutocompleteAdapter adapter;
	public final @NonNull Button saveButton;

	/**
	 * All three are required; saveButton is the same button that is passed to
	 * SelectLocationCallback.
	 */
	public PlacePredictionClickListener(@NonNull final SelectLocationActivity activity,
		@NonNull final PlaceAutocompleteAdapter adapter, @NonNull final Button saveButton)
	{
		this.activity = activity;
		this.adapter = adapter;
		this.saveButton = saveButton;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final AutocompletePrediction prediction = (AutocompletePrediction) adapter.getItem(position);
		// A null prediction returns before any state changes, so save keeps its current state.
		if (prediction == null)
			return;
		// Save is disabled before the fetch starts, so it cannot be pressed while the new place is
		// loading.
		saveButton.setEnabled(false);
		// The picked place replaces any address a pending reverse geocode would bring.
		activity.awaitingAddress = false;
		// The fields are the ones Booking.Location reads from a place.
		activity.placesClient.fetchPlace(FetchPlaceRequest.newInstance(prediction.getPlaceId(),
			Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG,
				Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES)))
			.addOnSuccessListener(new SelectLocationCallback(activity, saveButton));
	}
}
