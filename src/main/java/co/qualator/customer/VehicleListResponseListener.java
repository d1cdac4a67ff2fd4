/*
 * Turns a vehicle-type reply into pages of the vehicle selector. On success, each JSON entry
 * becomes a Vehicle, the pager adapter takes the list and display flags, its observers are told,
 * the pager may move to a preselected vehicle, and the tab mode follows the vehicle count. On
 * failure, a dialog shows the server message.
 */
package co.qualator.customer;

import android.database.DataSetObserver;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import co.qualator.customer.models.Vehicle;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.utils.TextUtils;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VehicleListResponseListener implements CommonHttpConnection.OnRequestResponseListener {

	public final VehicleSelectorActivity activity;
	public final boolean showBadge;
	public final boolean perMinuteBased;
	/**
	 * May be null, in which case the pager position is left alone.
	 */
	public final Vehicle preselected;

	public VehicleListResponseListener(VehicleSelectorActivity activity, boolean showBadge, boolean perMinuteBased, Vehicle preselected) {
		this.activity = activity;
		this.showBadge = showBadge;
		this.perMinuteBased = perMinuteBased;
		this.preselected = preselected;
	}

	@Override
	public void onResponse(JSONObject response) throws JSONException {
		final VehicleSelectorActivity activity = this.activity;

		if (response.getBoolean("status")) {
			final JSONArray jsonArray = response.getJSONArray("vehicle_types");
			final int length = jsonArray.length();
			// The list keeps the order of the JSON array, so page positions match the reply's
			// order.
			final ArrayList<Vehicle> vehicles = new ArrayList<>(length);
			for (int x = 0; x < length; x++) {
				vehicles.add(new Vehicle(jsonArray.getJSONObject(x)));
			}
			final VehicleSelectorActivity.VehiclePagerAdapter pagerAdapter = activity.pagerAdapter;
			// All adapter fields are set before the notifications below, so anything reacting to
			// the change reads the new list and flags.
			pagerAdapter.vehicles = vehicles;
			pagerAdapter.showBadge = showBadge;
			pagerAdapter.perMinuteBased = perMinuteBased;
			// The observer is read and notified while holding the adapter's lock.
			synchronized (pagerAdapter) {
				final DataSetObserver observer = pagerAdapter.b;
				if (observer != null) {
					observer.onChanged();
				}
			}
			pagerAdapter.a.notifyChanged();

			final Vehicle preselectedVehicle = this.preselected;
			if (preselectedVehicle != null) {
				// Ends as the position of the last vehicle whose id matches the preselected one,
				// or -1 when none match, and is passed to the pager as it is.
				int index = -1;
				for (int x = 0, size = vehicles.size(); x < size; x++) {
					if (vehicles.get(x).getId() == preselectedVehicle.getId()) {
						index = x;
					}
				}

				final ViewPager viewPager = pagerAdapter.viewPager;
				viewPager.K = false;
				viewPager.v(index, 0, false, false);
			}

			// More than 4 types make the tabs scrollable; for example 5 scroll while 4 stay fixed.
			activity.tabLayout.setTabMode(length > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

			activity.placeholderView.setVisibility(View.VISIBLE);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.a.e = "Unable to list vehicles for selected location";
			// A failed reply must carry "message", or getString throws; the text is shown with a
			// final period ensured.
			String message = response.getString("message");
			builder.a.g = TextUtils.ensureEndsWithPeriod(message);
			builder.k(R.string.ok, null);
			// The dismiss listener is VehicleSelectorDismissListener with action 1.
			builder.a.n = new VehicleSelectorDismissListener(activity, 1);
			builder.q();
		}
	}
}
