/*
 * Supplies place suggestions from the Places SDK to an autocomplete text field. getFilter hands
 * out a PlaceAutocompleteFilter built on this adapter. Every count, item and row read comes from
 * the predictions field, which is the only state shared between filtering and display. The request
 * builder is set up once for US results with no type filter.
 */
package co.qualator.customer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import co.qualator.customer.R;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;

public class PlaceAutocompleteAdapter extends TextViewUtils.BaseAutocompleteAdapter {

	/**
	 * One static bold span is shared by all rows to style the matched parts of the primary and
	 * secondary text.
	 */
	public static final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
	public final PlacesClient placesClient;
	public final LayoutInflater inflater;
	public final FindAutocompletePredictionsRequest.Builder requestBuilder;
	/**
	 * Null until results are set; every reader treats null as an empty list.
	 */
	public List predictions;
	public AutocompleteSessionToken sessionToken;

	public PlaceAutocompleteAdapter(final Context context, final PlacesClient placesClient) {
		inflater = LayoutInflater.from(context);
		this.placesClient = placesClient;
		requestBuilder = FindAutocompletePredictionsRequest.builder();
		// A null type filter leaves place types unrestricted.
		requestBuilder.setTypeFilter(null);
		requestBuilder.setCountry("US");
	}

	@Override
	public final int getCount() {
		// Read into a local once, so the null check and the use see the same list even if the
		// field is reassigned meanwhile.
		final List predictions = this.predictions;
		if (predictions != null) {
			return predictions.size();
		}
		return 0;
	}

	@Override
	public final Filter getFilter() {
		// Each call returns a new filter, all working on this same adapter.
		return new PlaceAutocompleteFilter(this);
	}

	@Override
	public final Object getItem(final int position) {
		final List predictions = this.predictions;
		if (predictions != null) {
			return predictions.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they do not stay tied to a place when the results change.
		return (long) position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled. A ViewHolder is made and tagged only when a row is first inflated,
		// and reuses read the tag back instead of finding views again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_places_autocomplete, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List predictions = this.predictions;
		AutocompletePrediction item;
		CharSequence primaryText;
		if (predictions != null) {
			item = (AutocompletePrediction) predictions.get(position);
		} else {
			item = null;
		}
		CharSequence secondaryText;
		if (item != null) {
			primaryText = item.getPrimaryText(boldSpan);
			secondaryText = item.getSecondaryText(boldSpan);
		} else {
			// Shown only if a row is drawn while predictions is null.
			primaryText = "Unknown";
			secondaryText = "Unknown";
		}
		holder.primaryText.setText(primaryText);
		holder.secondaryText.setText(secondaryText);
		return convertView;
	}

	/**
	 * Holds the row's two text views, looked up once when the row is inflated.
	 */
	public static class ViewHolder {

		public final TextView primaryText;
		public final TextView secondaryText;

		public ViewHolder(View view) {
			primaryText = (TextView) view.findViewById(R.id.text1);
			secondaryText = (TextView) view.findViewById(R.id.text2);
		}
	}
}
