/*
 * Acts for the locations fragment on list and map events. Selecting a row opens the location
 * picker with a shared-element transition from the row's input field. A changed list is passed,
 * together with the map fragment, to ViewsUtils.whenMapLaidOut and a LocationsCallback in mode 1.
 * Tapping a tagged marker clicks the matching list row. lastBookingTime on the fragment is the
 * debounce clock, also used by the next-button listener.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.utils.ViewsUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public final class LocationsListener
        implements LocationsFragment.LocationsRecyclerViewAdapter.OnLocationsChangedListener,
                   LocationsFragment.LocationsRecyclerViewAdapter.OnSelectListener,
                   GoogleMap.OnMarkerClickListener {

    public final LocationsFragment fragment;

    public LocationsListener(final LocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(final TextInputLayout hintLayout, final LocationRow row) {
        // Taps less than 600 ms after the last accepted one are dropped; for example, last
        // accepted at 10000 ms and a tap at 10400 gives 400, which is ignored.
        if (SystemClock.elapsedRealtime() - fragment.lastBookingTime >= 600L) {
            fragment.lastBookingTime = SystemClock.elapsedRealtime();
            final Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                fragment.activity, new Pair<>((View) hintLayout, hintLayout.getTransitionName())
            ).toBundle();
            // Only the row with addressOrder 1 asks the picker to geocode the device's current
            // location.
            final boolean geocodeMyLocation = row.addressOrder == 1;
            final Intent intent = new Intent(fragment.activity, SelectLocationActivity.class);
            intent.putExtra("extra.LOCATION_ROW", row);
            intent.putExtra("extra.GEOCODE_MY_LOCATION", geocodeMyLocation);
            fragment.startActivityForResult(intent, 100, bundle);

        }

    }

    @Override
    public void onLocationsChanged(final ArrayList rows) {
        ViewsUtils.whenMapLaidOut(fragment.mapFragment, new LocationsCallback(fragment, rows, 1));
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A marker without an Integer tag returns false, leaving the map's default handling; a tag
        // is read as the row position.
        final Integer dragIndex = (Integer) marker.getTag();
        if (dragIndex == null) {
            return false;

        } else {
            final int position = dragIndex;
            final RecyclerView.ViewHolder holder = fragment.adapter.recyclerView.I(position);

            // If no holder comes back for that position, nothing is clicked, but true is still
            // returned.
            if (holder != null) {
                holder.itemView.performClick();
            }

            return true;

        }

    }

}
