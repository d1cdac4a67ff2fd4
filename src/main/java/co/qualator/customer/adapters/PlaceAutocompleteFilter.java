/*
 * Runs Places autocomplete for a PlaceAutocompleteAdapter. performFiltering runs on the filter's
 * worker thread. It sends the typed text with the adapter's session token and shared request
 * builder, blocks up to 60 seconds and keeps only address-like predictions. publishResults then
 * stores those on the adapter and refreshes it. Empty text, failures and null responses all end as
 * zero results.
 */
package co.qualator.customer.adapters;

import android.widget.Filter;

import co.qualator.shared_resources.utils.CrashReportHandler;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PlaceAutocompleteFilter extends Filter {

	public final PlaceAutocompleteAdapter adapter;

	public PlaceAutocompleteFilter(final PlaceAutocompleteAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final FilterResults performFiltering(final CharSequence constraint) {
		FilterResults results = new FilterResults();
		List predictions;
		// A null or empty constraint sends no request and yields no results.
		if (constraint != null && constraint.length() > 0) {
			PlaceAutocompleteAdapter adapter = this.adapter;
			// One session token is made on the first query and reused by later queries for as long
			// as adapter.sessionToken stays set.
			if (adapter.sessionToken == null) {
				adapter.sessionToken = AutocompleteSessionToken.newInstance();
			}
			// The shared builder is changed in place, so the token and query set here replace
			// those of the previous call.
			FindAutocompletePredictionsRequest.Builder builder = adapter.requestBuilder;
			builder.setSessionToken(adapter.sessionToken);
			builder.setQuery(constraint.toString());
			Task<FindAutocompletePredictionsResponse> future = adapter.placesClient.findAutocompletePredictions(builder.build());
			try {
				// Errors from the wait are logged but not rethrown; the outcome is then read from
				// the task itself.
				Tasks.await(future, 60L, TimeUnit.SECONDS);
			} catch (ExecutionException | InterruptedException | TimeoutException error) {
				SentryLogcatAdapter.f(adapter.getClass().getSimpleName(), error.getMessage(), error);
			}
			try {
				// getResult throws RuntimeExecutionException when the task failed; that case is
				// handled below as no predictions.
				FindAutocompletePredictionsResponse result = future.getResult();
				if (result != null) {
					predictions = result.getAutocompletePredictions();
				} else {
					predictions = null;
				}
			} catch (RuntimeExecutionException error) {
				Exception exception = future.getException();
				// Timeouts are expected and not reported
				if (exception != null) {
					// Any exception other than an ApiException is reported. An ApiException is
					// reported unless its status code equals RESULT_TIMEOUT's.
					if (!(exception instanceof ApiException) || ((ApiException) exception).getStatusCode() != Status.RESULT_TIMEOUT.getStatusCode()) {
						CrashReportHandler.Companion.logException(adapter.getClass(), exception);
					}
				}
				predictions = null;
			}
		} else {
			predictions = null;
		}
		if (predictions == null) {
			results.values = null;
			results.count = 0;
		} else {
			// Keep only predictions that point to an address-like place
			final List newValues = new ArrayList(predictions.size());
			// Each prediction is tested in response order, so the kept list keeps that order.
			for (Object predictionObject : predictions) {
				AutocompletePrediction prediction = (AutocompletePrediction) predictionObject;
				List placeTypes = prediction.getPlaceTypes();
				for (Object placeTypeObject : placeTypes) {
					// A prediction is added once, at its first matching type. For example, types
					// [ROUTE, GEOCODE] keep it, while [LOCALITY] alone drops it.
					if (placeTypeObject == Place.Type.STREET_ADDRESS || placeTypeObject == Place.Type.PREMISE || placeTypeObject == Place.Type.POINT_OF_INTEREST || placeTypeObject == Place.Type.ESTABLISHMENT || placeTypeObject == Place.Type.SUBPREMISE || placeTypeObject == Place.Type.ROUTE) {
						newValues.add(prediction);
						break;
					}
				}
			}
			results.values = newValues;
			// count is the filtered size, so a response whose predictions are all filtered out
			// publishes a count of 0.
			results.count = newValues.size();
		}
		return results;
	}

	@Override
	public final CharSequence convertResultToString(final Object resultValue) {
		return "";
	}

	@Override
	public final void publishResults(final CharSequence constraint, final FilterResults results) {
		PlaceAutocompleteAdapter adapter = this.adapter;
		// Only a non-empty result replaces adapter.predictions. With count 0, the previous list
		// stays on the adapter, which is only invalidated.
		if (results != null && results.count > 0) {
			adapter.predictions = (List) results.values;
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
