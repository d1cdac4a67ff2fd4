/*
 * Serves SelectLocationActivity in two roles. When a place fetch succeeds, it builds a
 * Booking.Location from the Place into the activity's locationRow, shows its address, moves the
 * map there at zoom 15 and enables confirm. When the camera starts moving, it disables confirm and
 * hides the keyboard.
 */
package co.qualator.customer;

import android.widget.Button;

import androidx.annotation.NonNull;

import co.qualator.customer.models.Booking;
import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

public final class SelectLocationCallback implements
	OnSuccessListener, GoogleMap.OnCameraMoveStartedListener
{
	public final @NonNull SelectLocationActivity activity;
	public final @NonNull Button confirmButton;
	public SelectLocationCallback(@NonNull final SelectLocationActivity activity,
		@NonNull final Button confirmButton)
	{
		this.activity = activity;
		this.confirmButton = confirmButton;
	}

	@Override
	public void onSuccess(final Object o)
	{
		// The cast is unchecked, so any other result type throws ClassCastException; a null
		// response is ignored.
		final FetchPlaceResponse response = (FetchPlaceResponse)o;
		if(response!=null)
		{
			final SelectLocationActivity activity = this.activity;
			// Without map2 the fetched place is dropped, the row is left unchanged and confirm
			// stays as it was.
			if(activity.map2!=null)
			{
				final Place place = response.getPlace();
				final LocationRow row = activity.locationRow;
				final GeoCoordinates coordinates;
				// The row's addressOrder and addressCount carry over into the new location.
				row.location = new Booking.Location(place, row.addressOrder,
					row.addressCount);
				activity.setAddressText(activity.locationRow.location.getFormattedAddress());
				coordinates = activity.locationRow.location.getGeoCoordinates();
				activity.moveMapTo(activity.map2, new LatLng(coordinates.latitude,
					coordinates.longitude), true, 15F);
				confirmButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onCameraMoveStarted(int i)
	{
		SelectLocationActivity activity = this.activity;
		confirmButton.setEnabled(false);
		ViewsUtils.hideKeyboard(activity.getWindow());
		// The address text is cleared only while cameraMoved is false, so a move started with the
		// flag set keeps the current address.
		if(!activity.cameraMoved)
			activity.setAddressText(null);
	}
}
