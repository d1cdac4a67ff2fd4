/*
 * Handles two buttons on the locations screen by mode. Mode 0 adds a stop by opening the location
 * picker for a row numbered one past the current list. Any other mode validates the rows: a row
 * without a location gets an error on its field. When every row is filled, the listener either
 * asks about using the same address for all stops or requests directions for the route.
 */
package co.qualator.customer;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.utils.WebServerUtil;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Locale;

public final class LocationsNextClickListener
        implements View.OnClickListener {

    public final int mode;

    public final LocationsFragment fragment;

    public LocationsNextClickListener(final LocationsFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                // This uses the same 600 ms debounce clock as row selection, so a tap soon after
                // either kind of tap is ignored.
                if (SystemClock.elapsedRealtime() - fragment.lastBookingTime >= 600L) {
                    fragment.lastBookingTime = SystemClock.elapsedRealtime();
                    // With three rows, the new row gets 4 for both constructor arguments.
                    final int itemCount = fragment.adapter.rows.size() + 1;
                    final LocationRow row = new LocationRow(itemCount, itemCount);
                    final Intent intent = new Intent(fragment.activity, SelectLocationActivity.class);
                    intent.putExtra("extra.LOCATION_ROW", row);
                    intent.putExtra("extra.GEOCODE_MY_LOCATION", false);
                    fragment.startActivityForResult(intent, 100);

                }

                return;
            }

            default: {
                final ArrayList rows = fragment.adapter.rows;
                String previousAddress = null;
                // This stays true until two successive filled rows differ, ignoring case: "Home"
                // then "home" keep it true, "Home" then "Work" clear it, and a single filled row
                // leaves it true.
                boolean allWithSameAddress = true;
                boolean hasIncomplete = false;
                // position counts every row, filled or not, so it stays equal to the row's adapter
                // position.
                int position = 0;

                for (final LocationRow row : (ArrayList<LocationRow>) rows) {
                    final BaseProject.Location location = row.location;

                    if (location != null) {
                        if (allWithSameAddress && previousAddress != null
                                && !previousAddress.equalsIgnoreCase(location.getFormattedAddress())) {
                            allWithSameAddress = false;
                        }

                        previousAddress = row.location.getFormattedAddress();

                    } else {
                        final RecyclerView.ViewHolder viewHolder = fragment.adapter.recyclerView
                            .I(position);
                        // A row whose holder is missing or of another type gets no field error but
                        // still counts as incomplete.
                        if (viewHolder instanceof LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder) {
                            final TextInputLayout hintLayout = ((LocationsFragment.LocationsRecyclerViewAdapter.ViewHolder) viewHolder).hintLayout;
                            hintLayout.setError("Enter " + hintLayout.getHint().toString().toLowerCase(Locale.getDefault()));
                        }

                        hasIncomplete = true;
                    }

                    position++;
                }

                // While any row lacks a location nothing else happens; the field errors are the
                // only feedback.
                if (!hasIncomplete) {
                    if (allWithSameAddress) {
                        // All addresses matched, which includes a lone filled row, so the builder
                        // is given a same-location question and a BookingDialogClickListener in
                        // mode 1 over the rows.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        builder.a.g = "Use same location from initial to final locations?";
                        builder.l("Use same", new BookingDialogClickListener(1, fragment, rows));
                        builder.h("Select another", null);
                        builder.q();
                    } else {
                        // Different addresses lead to a GET directions request built from the
                        // extracted locations and the server API key string; the reply goes to
                        // LocationsCallback in mode 2.
                        final ArrayList locations = LocationsFragment.extractLocations(rows);
                        fragment.connection.executeRequest(WebServerUtil.buildDirectionsUrl(
                            fragment.getString(R.string.google_server_api_key), locations), "GET",
                                null, null, new LocationsCallback(fragment, locations, 2),
                                    null, null, null, true);
                    }

                }

                return;
            }

        }

    }

}
