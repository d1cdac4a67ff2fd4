/*
 * Shows a booking's ordered list of locations beside a Google map, building the rows from a
 * Booking loaded when the view is created and writing the filled rows back to that Booking when
 * the view is destroyed. The nested adapter owns the LocationRow list, and the fragment also
 * changes that list directly. Each row carries its 1-based order and the total count. A picked
 * location comes back through onActivityResult, which either appends a row or overwrites the row
 * at that order, then notifies the adapter and its change listener. For the first location it also
 * asks zone/timezone with its coordinates.
 */
package co.qualator.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.customer.adapters.DefaultExpiredClientListener;
import co.qualator.customer.models.Booking;
import co.qualator.customer.models.LocationRow;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseFragment;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.views.MapMarkerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.List;

public class LocationsFragment extends BaseFragment {

	/**
	 * A latitude/longitude box with south-west corner (18, -161) and north-east corner (50, -61).
	 */
	public static final LatLngBounds USA_BOUNDS = new LatLngBounds(
			new LatLng(18, -161), new LatLng(50, -61)
	);

	/**
	 * Keeps only rows whose location is set, in row order; rows [A, empty, C] give [A, C]. The
	 * rows list must not be null, and a null element would throw when its location is read.
	 */
	public static ArrayList<Booking.Location> extractLocations(List<LocationRow> rows) {
		final ArrayList<Booking.Location> locations = new ArrayList<>(rows.size());
		for (LocationRow row : rows) {
			Booking.Location location = row.location;
			if (location != null) {
				locations.add(location);
			}
		}
		return locations;
	}

	/**
	 * Taken from getActivity in onCreateView, so it is only set once a view exists.
	 */
	public BaseActivity
			activity;

	/**
	 * Built fresh on each onCreateView; onDestroyView stores the current rows into this instance.
	 */
	public Booking
			booking;

	public SupportMapFragment mapFragment;
	public MarkerManager.Collection markerCollection;

	public LocationsRecyclerViewAdapter
			adapter;

	/**
	 * Created per view and used for the timezone request in onActivityResult.
	 */
	public CommonHttpConnection connection;
	public DefaultExpiredClientListener expiredClientListener;

	public boolean
			pendingRefresh;

	public Button actionButton;

	public long lastBookingTime = 0;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// A result without a row changes nothing.
			final LocationRow row = data.getParcelableExtra("extra.LOCATION_ROW");
			if (row != null) {
				LocationsRecyclerViewAdapter adapter = this.adapter;
				// addressOrder is 1-based, so order 3 maps to index 2; an index inside the list
				// means an edit, anything else a new row. Order must be at least 1, since an index
				// of -1 passes the size check and get then throws.
				int index = row.addressOrder - 1;
				LocationRow oldRow = index < adapter.rows.size() ? adapter.rows.get(index) : null;
				// New row: with 3 rows and a picked row numbered 4 of 4, the three rows are
				// re-bound with count 4 first, then the new row is added at index 3, the end of
				// the list.
				if (oldRow == null) {
					int size = adapter.rows.size();
					// Every existing row takes the new total count before the new row is appended
					for (LocationRow currentRow : adapter.rows) {
						currentRow.setPosition(currentRow.addressOrder, row.addressCount);
					}
					// Notified before the insert, so the range covers only the old positions and
					// their "Location i of n" hints are redrawn with the new count.
					adapter.notifyItemRangeChanged(0, size);

					adapter.rows.add(size, row);
					adapter.notifyItemInserted(size);

					if (adapter.changeListener != null) {
						adapter.changeListener.onLocationsChanged(adapter.rows);
					}
				}
				else {
					// The existing row object is updated in place rather than replaced, so a
					// ViewHolder that already points at it keeps seeing current data.
					oldRow.addressOrder = row.addressOrder;
					oldRow.addressCount = row.addressCount;
					oldRow.location = row.location;
					adapter.notifyItemChanged(index);

					if (adapter.changeListener != null) {
						adapter.changeListener.onLocationsChanged(adapter.rows);
					}
				}

				// Only the row with order 1 and a picked location triggers the lookup; its
				// latitude and longitude go as GET parameters, and the handler receives this
				// fragment and that location.
				BaseProject.Location oldestLocation = row.location;
				if (row.addressOrder == 1 && oldestLocation != null) {
					final GeoCoordinates geoLocation = oldestLocation.getGeoCoordinates();
					final ArrayMap<String, Object> params = new ArrayMap<>();
					params.put("latitude", geoLocation.latitude);
					params.put("longitude", geoLocation.longitude);
					connection.requestWithDefaults(activity, "zone/timezone", "GET", params, new UserDetailsResponseHandler(8, this, oldestLocation), expiredClientListener);
				}
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_locations, container, false);

		// The host activity must be a BaseActivity, or the cast throws ClassCastException.
		activity = (BaseActivity) getActivity();

		connection = new CommonHttpConnection(activity);
		expiredClientListener = new DefaultExpiredClientListener(activity, connection);

		// The stored locations may be null or empty; the adapter then starts with two blank rows.
		booking = new Booking(activity);
		List<Booking.Location> locations = booking.getLocations();

		FragmentManager fragmentManager = getChildFragmentManager();
		String mapFragmentTag = "mapFragment";
		// The map lives in the child fragment manager under a fixed tag, so a recreated view finds
		// the existing map instead of adding a second one; only a missing one gets a new instance
		// and a transaction with R.id.mapLayout and that tag.
		mapFragment = (SupportMapFragment) fragmentManager.findFragmentByTag(mapFragmentTag);
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.j(R.id.mapLayout, mapFragment, mapFragmentTag);
			fragmentTransaction.f();
		}

		RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
		MaterialButton addButton = rootView.findViewById(R.id.addButton);
		actionButton = rootView.findViewById(R.id.okButton);

		// The adapter fills its rows and calls the change listener inside its constructor, so the
		// listener sees the initial rows at once.
		adapter = new LocationsRecyclerViewAdapter(activity, recyclerView, locations, new LocationsListener(this));

		recyclerView.setHasFixedSize(false);
		recyclerView.setAdapter(adapter);

		// Read again on every bind, so rows bound after this assignment get a click listener.
		adapter.selectListener = new LocationsListener(this);

		// One listener class serves both buttons, told apart by the second argument.
		addButton.setOnClickListener(new LocationsNextClickListener(this, 0));
		actionButton.setOnClickListener(new LocationsNextClickListener(this, 1));

		ViewsUtils.whenMapLaidOut(mapFragment, new LocationsCallback(this, locations, 0));

		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// Relies on the adapter made in onCreateView; rows without a location are not saved.
		booking.setLocations(extractLocations(adapter.rows));
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Set on every resume so the title comes back after another screen changed it.
		activity.setTitle(R.string.fragment_locations);
	}

	/**
	 * Binds LocationRow objects to row views with a marker, a read-only address field and a remove
	 * button. The rows list is public and final, so callers change its contents and must send the
	 * matching notify calls themselves.
	 */
	public static class LocationsRecyclerViewAdapter extends RecyclerView.Adapter<LocationsRecyclerViewAdapter.ViewHolder> {

		public final LayoutInflater inflater;
		public final RecyclerView recyclerView;

		public final OnLocationsChangedListener changeListener;
		public final BookingResponseHandler removeListener;
		public OnSelectListener selectListener;

		public final ArrayList<LocationRow> rows;

		/**
		 * Row count comes from the first location's getCount, or 2 when there are none; rows
		 * 1..count start blank and each location fills index getOrder() - 1. Count 3 with orders 1
		 * and 3 gives [loc1, blank, loc3]. Every order must lie between 1 and that count, or get
		 * throws.
		 */
		public LocationsRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, List<Booking.Location> locations, LocationsListener callback) {
			inflater = LayoutInflater.from(activity);
			this.recyclerView = recyclerView;
			changeListener = callback;

			ArrayList<LocationRow> rows = new ArrayList<>();

			int minCount = 2;
			int count;
			if (locations == null || locations.isEmpty()) {
				count = minCount;
			}
			else {
				count = locations.get(0).getCount();
			}
			for (int i = 1; i <= count; i++) {
				rows.add(new LocationRow(i, count));
			}
			if (locations != null) {
				for (Booking.Location location : locations) {
					(rows.get(location.getOrder() - 1)).location = location;
				}
			}

			this.rows = rows;

			notifyDataSetChanged();

			if (changeListener != null) {
				changeListener.onLocationsChanged(rows);
			}

			// Built last, after the rows are set, and handed both this adapter and the fragment's
			// callback.
			removeListener = new BookingResponseHandler(1, this, callback, recyclerView);
		}

		@Override
		public final int getItemCount() {
			return rows.size();
		}

		@Override
		public final void onBindViewHolder(ViewHolder holder, int position) {
			// With no location the hint reads "Location n of m", for example "Location 2 of 3";
			// with one it shows the location's label and formatted address.
			LocationRow row = rows.get(position);
			if (row != null) {
				holder.row = row;

				int order = row.addressOrder;
				holder.marker.setLocationOrder(order);

				String hint;
				BaseProject.Location location = row.location;
				if (location != null) {
					hint = location.getLabel();
				}
				else {
					hint = "Location " + row.addressOrder + " of " + row.addressCount;
				}
				holder.hintLayout.setHint(hint);

				EditText editText = holder.editText;
				if ((holder.row.location) != null) {
					editText.setText(holder.row.location.getFormattedAddress());
					TextViewUtils.setInfoDrawables(editText, holder.row.location.getPlaceInfo());
				} else {
					// Holders are reused, so the text and info drawables are cleared rather than
					// left from an earlier row.
					editText.setText(null);
					TextViewUtils.setInfoDrawables(editText, null);
				}

				// Rows 1 and 2 never show a remove button; order 3 and above do.
				int removeButtonVisibility = order > 2 ? View.VISIBLE : View.GONE;
				holder.removeButton.setVisibility(removeButtonVisibility);

				OnSelectListener selectListener = this.selectListener;

				View itemView = holder.itemView;
				// Listeners are set on every bind, and null when no listener exists, so a reused
				// holder never keeps a stale one.
				itemView.setOnClickListener(selectListener != null && holder.row != null ? new ActionClickListener(1, holder, selectListener) : null);

				BookingResponseHandler removeListener = this.removeListener;
				View removeButton = holder.removeButton;
				removeButton.setOnClickListener(removeListener != null && holder.row != null ? new ActionClickListener(2, holder, removeListener) : null);
			}
		}

		@Override
		public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View rowView = inflater.inflate(R.layout.row_location, parent, false);
			return new ViewHolder(rowView);
		}

		public interface OnLocationsChangedListener {
			void onLocationsChanged(ArrayList<LocationRow> locations);
		}

		public interface OnRemoveListener {
			void onRemove(int position);
		}

		public interface OnSelectListener {
			void onSelect(TextInputLayout hintView, LocationRow row);
		}

		/**
		 * Caches the row's views; row is reassigned on each bind so click handlers act on the row
		 * now shown.
		 */
		public static class ViewHolder extends RecyclerView.ViewHolder {

			public final MapMarkerView marker;
			public final TextInputLayout hintLayout;
			public final EditText editText;
			public final View removeButton;
			public LocationRow row;

			public ViewHolder(View rowView) {
				super(rowView);
				marker = rowView.findViewById(R.id.marker);
				hintLayout = rowView.findViewById(R.id.hintLayout);
				editText = rowView.findViewById(R.id.editText);
				removeButton = rowView.findViewById(R.id.removeButton);

				// Any error shown on the field is removed once its text changes.
				TextViewUtils.clearErrorOnTextChange(hintLayout);

				// The address field only shows the picked location; it is not editable
				editText.setMovementMethod(null);
				editText.setKeyListener(null);
			}
		}
	}
}
