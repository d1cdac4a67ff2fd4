/*
 * Turns a map position into an Address on a background thread. It tries the device's Geocoder
 * first and falls back to the Google Geocoding web service. doInBackground calls
 * getAddressFromLocale. Only when that yields nothing, and the activity held through a weak
 * reference is still alive, does it build a request URL, fetch JSON through HttpConnection and
 * parse the first result. onPostExecute hands the result, possibly null, to the listener given at
 * construction. Both paths store the queried position as searchCoordinates.
 */
package co.qualator.customer.adapters;

import android.location.Geocoder;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.customer.R;
import co.qualator.customer.SelectLocationActivity;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.HttpConnection;
import co.qualator.shared_resources.models.GeoCoordinates;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.WebServerUtil;

import com.google.android.gms.maps.model.LatLng;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocoderAsyncTask extends AsyncTask<LatLng, Void, ReverseGeocoderAsyncTask.Address> {

	/**
	 * Receives the outcome on the main thread; null means neither the device geocoder nor the web
	 * service produced an address.
	 */
	public interface OnAddressGetListener {
		void onAddressReceived(@Nullable Address address);
	}

	/**
	 * Held weakly so a pending task does not keep a finished activity in memory; it is checked
	 * before the web request.
	 */
	private final WeakReference<BaseActivity> activityRef;
	private final Geocoder geocoder;
	private final OnAddressGetListener listener;
	private final HttpConnection httpConnection;

	/**
	 * Immutable address record built by either lookup path. coordinates is the geocoded point,
	 * which can differ from searchCoordinates, the position that was looked up. The device path
	 * leaves placeId, types, subpremise and postalCodeSuffix null.
	 */
	public static class Address {

		public final GeoCoordinates coordinates;
		public final String placeId;
		public final String types;
		public final String locality;
		public final String adminArea;
		public final String countryCode;
		public final String subAdminArea;
		public final String neighborhood;
		public final String premise;
		public final String subpremise;
		public final String postalCode;
		public final String postalCodeSuffix;
		public final String formattedAddress;
		public final GeoCoordinates searchCoordinates;

		public Address(@NonNull GeoCoordinates coordinates, @Nullable String placeId, @Nullable String types, @Nullable String locality,
									 @Nullable String adminArea, @Nullable String countryCode, @Nullable String subAdminArea,
									 @Nullable String neighborhood, @Nullable String premise, @Nullable String subpremise,
									 @Nullable String postalCode,
									 @Nullable String postalCodeSuffix, @NonNull String formattedAddress, @Nullable final GeoCoordinates searchCoordinates) {
			this.coordinates = coordinates;
			this.placeId = placeId;
			this.types = types;
			this.locality = locality;
			this.adminArea = adminArea;
			this.countryCode = countryCode;
			this.subAdminArea = subAdminArea;
			this.neighborhood = neighborhood;
			this.premise = premise;
			this.subpremise = subpremise;
			this.postalCode = postalCode;
			this.postalCodeSuffix = postalCodeSuffix;
			this.formattedAddress = formattedAddress;
			this.searchCoordinates = searchCoordinates;
		}

	}

	/**
	 * The Geocoder and HttpConnection are built from the activity here, on the calling thread, so
	 * doInBackground only uses them.
	 */
	public ReverseGeocoderAsyncTask(SelectLocationActivity activity, OnAddressGetListener listener) {
		this.activityRef = new WeakReference<>(activity);
		this.geocoder = new Geocoder(activity);
		this.httpConnection = new HttpConnection(activity);
		this.listener = listener;
	}

	@Override
	protected ReverseGeocoderAsyncTask.Address doInBackground(final LatLng... params) {
		// Only the first position is used; calling execute with no arguments would throw
		// ArrayIndexOutOfBoundsException here.
		final LatLng position = params[0];
		final GeoCoordinates clientLocation = new GeoCoordinates(position);

		Address address = getAddressFromLocale(clientLocation);
		if (address != null) {
			return address;
		}

		// The web fallback needs the activity to read the API key string; if the activity was
		// collected or is no longer alive, the task gives up with null.
		final BaseActivity activity = activityRef.get();
		if (activity == null || !activity.isAlive) {
			return null;
		}

		final String API_KEY = activity.getString(R.string.hb_google_geolocation_api_key);
		// Requests rooftop-precision street addresses in the app's locale tag, with the position
		// as a comma-separated latitude,longitude pair.
		String urlStr = "https://maps.googleapis.com/maps/api/geocode/json?" +
			"latlng=" +
			clientLocation.toCommaString() +
			"&language=" + WebServerUtil.getLocaleTag() +
			"&units=imperial" +
			"&result_type=street_address" +
			"&location_type=ROOFTOP" +
			"&key=" + API_KEY;

		final HttpConnection.HttpResponse response = httpConnection.request(urlStr, "GET", null, null);
		// A response with no body means no address, and nothing is logged.
		if (response.body == null) {
			return null;
		}

		try {
			final JSONObject rootJson = new JSONObject(response.body);
			final String status = rootJson.getString("status");

			// Status is compared case-insensitively. OK parses the first result; an empty results
			// array makes getJSONObject(0) throw, and the catch below turns that into null.
			if (status.equalsIgnoreCase("OK")) {
				final JSONObject resultJson = rootJson.getJSONArray("results").getJSONObject(0);
				final JSONObject googleCenterJson = resultJson.getJSONObject("geometry").getJSONObject("location");
				final JSONArray googleComponentsJson = resultJson.getJSONArray("address_components");

				final int len = googleComponentsJson.length();
				String locality = null, adminArea = null, countryCode = null, subAdminArea = null, neighborhood = null;
				String premise = null, subpremise = null, postalCode = null, postalCodeSuffix = null;
				// Later components of the same type overwrite earlier ones. Example: types
				// ["political", "locality"] skips political via continue, stores long_name as
				// locality, then the break after the switch stops scanning that component's types.
				for (int i = 0; i < len; i++) {
					JSONObject component = googleComponentsJson.getJSONObject(i);
					JSONArray typesJson = component.getJSONArray("types");
					int jlen = typesJson.length();
					// Only the first known type of each component is used
					for (int j = 0; j < jlen; j++) {
						switch (typesJson.getString(j)) {
							case "locality":
								locality = component.getString("long_name");
								break;
							case "administrative_area_level_1":
								adminArea = component.getString("short_name");
								break;
							case "country":
								countryCode = component.getString("short_name");
								break;
							case "administrative_area_level_2":
								subAdminArea = component.getString("long_name");
								break;
							case "neighborhood":
								neighborhood = component.getString("long_name");
								break;
							case "premise":
								premise = component.getString("long_name");
								break;
							case "subpremise":
								subpremise = component.getString("long_name");
								break;
							case "postal_code":
								postalCode = component.getString("long_name");
								break;
							case "postal_code_suffix":
								postalCodeSuffix = component.getString("long_name");
								break;
							default:
								continue;
						}
						break;
					}
				}

				// The center of the result geometry becomes coordinates, while clientLocation is
				// passed on as searchCoordinates.
				final double latitude = googleCenterJson.getDouble("lat");
				final double longitude = googleCenterJson.getDouble("lng");
				final GeoCoordinates coordinates = new GeoCoordinates(latitude, longitude);
				final String placeId = resultJson.getString("place_id");
				// types keeps the JSON array text, such as ["street_address"], rather than a list.
				final String types = resultJson.getJSONArray("types").toString();
				final String formattedAddress = resultJson.getString("formatted_address");
				return new Address(coordinates, placeId, types, locality, adminArea, countryCode, subAdminArea, neighborhood, premise,
					subpremise, postalCode, postalCodeSuffix, formattedAddress, clientLocation);
			} else if (!status.equalsIgnoreCase("ZERO_RESULTS")) {
				// The API key is kept out of the crash report
				final String loggedUrl = String.valueOf(response.url).replaceAll("key=[^&]*", "key=REDACTED");
				// Statuses other than OK and ZERO_RESULTS are reported through CrashReportHandler,
				// then the method falls through to return null; ZERO_RESULTS returns null without
				// a report.
				final IllegalStateException exception = new IllegalStateException("Google Geocode API status: " + status + "\nurl: " + loggedUrl);
				CrashReportHandler.Companion.logException(getClass(), exception);
			}
		} catch (final JSONException e) {
			// Missing keys or malformed JSON are reported and treated as no address.
			CrashReportHandler.Companion.logException(getClass(), e);
			return null;
		}

		return null;
	}

	/**
	 * Device lookup that asks the platform Geocoder for at most one result. It returns null when
	 * there is no result or when the Geocoder throws IOException, which is logged, so the caller
	 * moves on to the web service.
	 */
	@Nullable
	private Address getAddressFromLocale(final GeoCoordinates clientLocation) {
		Address address = null;
		try {

			List<android.location.Address> addresses = geocoder.getFromLocation(clientLocation.latitude, clientLocation.longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				StringBuilder sb = new StringBuilder();
				//get the first result
				android.location.Address addr = addresses.get(0);
				// Prefixes every address line with ", " and then strips the leading separator, so
				// lines A and B give "A, B"; with no lines the string stays empty.
				for (int k = 0, l = addr.getMaxAddressLineIndex() + 1; k < l; k++) {
					sb.append(", ").append(addr.getAddressLine(k));
				}
				if (sb.length() >= 2) {
					sb.delete(0, 2);
				}
				String formattedAddress = sb.toString();
				// Greedy matching picks the last ", token [digits], " group and replaces the whole
				// string with that token. Example: "Line, City, XY 12345, Country" becomes "XY".
				// With no match the string comes back unchanged, and its length decides the
				// fallback below.
				String provincePostal = formattedAddress.replaceAll(".*, ([^ ]*) ?\\d*, .*", "$1");
				//uses the geolocation coordinates, not the click pin coordinates
				double lat = addr.getLatitude();
				double lng = addr.getLongitude();
				GeoCoordinates coordinates = new GeoCoordinates(lat, lng);
				//Don't have a Place id or types for reverse geolocation
				String placeId = null;
				String types = null;
        /*
          Use the province parsed from the formatted address string when it is a two-letter
          string, otherwise fall back on getAdminArea()
         */
				String adminArea = (provincePostal.length() == 2 ? provincePostal : addr.getAdminArea());
				// Sub-locality is stored as neighborhood and premises as premise; fields the
				// platform Address lacks are passed as null.
				address = new Address(coordinates, placeId, types, addr.getLocality(), adminArea, addr.getCountryCode(), addr.getSubAdminArea(),
					addr.getSubLocality(), addr.getPremises(), null, addr.getPostalCode(), null, formattedAddress, clientLocation);
			}
		} catch (IOException e) {
			SentryLogcatAdapter.f(getClass().getSimpleName(), e.getMessage(), e);
		}
		return address;
	}

	@Override
	protected void onPostExecute(@Nullable final Address address) {
		// Runs on the main thread after doInBackground; the listener is called even when address
		// is null.
		listener.onAddressReceived(address);
	}
}
