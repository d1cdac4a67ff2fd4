/*
 * Shows cargo item search suggestions in a RecyclerView and lets the user set a quantity for each
 * one. getFilter sends the typed text to a search endpoint on the filter's worker thread and turns
 * each hit into an AutocompleteItem. publishResults stores those items in filteredItems and
 * refreshes the list. Each ViewHolder binds one suggestion against the shared selectedItems list.
 * With a selectListener set, the quantity is read-only and a row tap selects the item. Otherwise
 * the text field and the stepper buttons edit the quantity through updateSelection, which changes
 * the list and reports the new total.
 */
package co.qualator.shared_resources.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import co.qualator.shared_resources.HttpConnection;
import co.qualator.shared_resources.R;
import co.qualator.shared_resources.models.CargoItem;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextUtils;
import co.qualator.shared_resources.utils.TextViewUtils;

import com.google.android.material.textfield.TextInputLayout;

import io.sentry.android.core.SentryLogcatAdapter;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CargoItemAutocompleteRecyclerViewAdapter extends RecyclerView.Adapter<CargoItemAutocompleteRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * One search hit. It holds the item id (null when the hit has none), the display name trimmed
     * and passed through TextUtils.capitalizeWord, and the trimmed search text that produced it.
     * The search text is used for highlighting and is stored into any CargoItem built from the
     * hit.
     */
    public static class AutocompleteItem {

        public final Long itemId;
        public final String name;
        public final String query;

        public AutocompleteItem(Long itemId, String name, String query) {
            this.itemId = itemId;
            this.name = TextUtils.capitalizeWord(name.trim());
            this.query = query.trim();
        }

    }

    public interface OnPublishFilteredResultsListener {
        void onPublishFilteredResults(int count, String query);
    }

    public interface OnSearchCargoItemListener {
        void onCargoItemSearched(AutocompleteItem item);
    }

    public interface OnSelectCargoItemListener {
        void onCargoItemSelected(AutocompleteItem item);
    }

    public interface OnTotalQuantityChangedListener {
        void onTotalQuantityChanged(int total);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Quantity at which an item is dropped from the selection instead of being stored.
         */
        public static final int DEFAULT_VALUE = 0;

        public final TextView nameView;
        public final TextInputLayout quantityLayout;
        public final EditText quantityEdit;
        public final ImageButton minusButton;
        public final ImageButton plusButton;
        public final Group controlsGroup;

        /**
         * Watcher currently attached to quantityEdit. It is kept so the next bind can detach it
         * before adding its own.
         */
        public TextWatcher textWatcher;
        /**
         * Set around programmatic setText calls so that the attached watcher skips one change
         * instead of treating it as user input.
         */
        public boolean ignoreTextChange;

        public ViewHolder(@NonNull View v) {

            super(v);

            nameView = v.findViewById(R.id.textview_name);
            quantityLayout = v.findViewById(R.id.layout_quantity);
            quantityEdit = v.findViewById(R.id.edittext_quantity);
            minusButton = v.findViewById(R.id.button_minus);
            plusButton = v.findViewById(R.id.button_plus);
            controlsGroup = v.findViewById(R.id.group_controls);

            ignoreTextChange = false;

            // The containers around the stepper buttons get relay listeners with codes 0 and 1.
            // Each listener is created once per holder and is given the holder itself.
            v.findViewById(R.id.view_minus_container).setOnClickListener(new ButtonClickRelayListener(this, 0));
            v.findViewById(R.id.view_plus_container).setOnClickListener(new ButtonClickRelayListener(this, 1));

        }

        /**
         * Shows one suggestion with its query words in bold and fills the quantity from the
         * selection entry with the same item id. The quantity is 0 when there is no such entry or
         * the id is null. A null item shows "Unknown", and text edits on that row leave the
         * selection unchanged.
         */
        void bind(@Nullable AutocompleteItem item, @NonNull ArrayList<CargoItem> selected, @Nullable OnSelectCargoItemListener selectListener, @Nullable OnTotalQuantityChangedListener quantityListener) {

            CharSequence text;
            Long itemId = null;

            if (item != null) {

                String[] matches = item.query.toLowerCase(Locale.getDefault()).split(" ");

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(item.name);

                // Highlight every query word found in the item name
                for (String match : matches) {
                    // Only the first occurrence of each word is bolded. Example: for a name
                    // reading "Steel Box" and the query "box", start is 6 and end is 9, so
                    // characters 6 to 8 turn bold. A word that is not in the name gives start -1
                    // and fails the check below.
                    int start = item.name.toLowerCase(Locale.getDefault()).indexOf(match);
                    int end = match.length() + start;
                    // The end check keeps the span within the builder's text.
                    if (start >= 0 && end <= builder.length()) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                text = builder;
                itemId = item.itemId;

            } else {
                text = "Unknown";
            }

            int quantity = 0;

            if (itemId != null) {
                for (CargoItem selectedItem : selected) {
                    if (itemId.equals(selectedItem.getId())) {
                        quantity = selectedItem.getQuantity();
                        break;
                    }
                }
            }

            nameView.setText(text);

            // The watcher from the previous bind is still attached at this point and was built for
            // the previous item. The flag makes it skip the setText below instead of writing this
            // quantity into the selection under that old item.
            ignoreTextChange = true;

            // A select listener switches the row to pick mode: the quantity is read-only, the
            // stepper controls are hidden and a row tap goes to SelectionClickListener.
            if (selectListener != null) {
                TextViewUtils.setReadOnlyText(quantityLayout, String.valueOf(quantity));
                controlsGroup.setVisibility(View.GONE);
                itemView.setOnClickListener(new SelectionClickListener(0, selectListener, item));
            } else {
                quantityEdit.setText(String.valueOf(quantity));
                quantityEdit.setEnabled(true);
                quantityEdit.setClickable(true);
                controlsGroup.setVisibility(View.VISIBLE);
                // In edit mode a row tap is relayed with code 2.
                itemView.setOnClickListener(new ButtonClickRelayListener(this, 2));
            }
            // On a holder's first bind no watcher was attached to clear the flag.
            ignoreTextChange = false;

            // A recycled holder must drop its old watcher. Otherwise one edit would update the
            // selection for every item this holder has shown.
            if (textWatcher != null) {
                quantityEdit.removeTextChangedListener(textWatcher);
            }

            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Consumes the one-shot skip set during bind.
                    if (ignoreTextChange) {
                        ignoreTextChange = false;
                        return;
                    }

                    int value = TextViewUtils.parseMinInt(quantityEdit, 0);

                    if (item != null) {
                        updateSelection(item, selected, value, quantityListener);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {}

            };

            quantityEdit.addTextChangedListener(textWatcher);

            // The stepper listeners are rebuilt on each bind, so they get the current item, the
            // holder and the shared list.
            minusButton.setOnClickListener(new QuantityStepperClickListener(0, item, quantityListener, this, selected));
            plusButton.setOnClickListener(new QuantityStepperClickListener(1, item, quantityListener, this, selected));

        }

        /**
         * Finds the selection entry by case-insensitive name, not by id. Quantity 0 on an existing
         * entry removes it, any other quantity replaces it with a new CargoItem, and a positive
         * quantity with no entry appends one. A non-positive quantity with no entry changes
         * nothing, but the listener is still notified. Example: with the selection [Box:2,
         * Crate:3], setting Box to 0 leaves [Crate:3] and reports a total of 3.
         */
        public static void updateSelection(@NonNull AutocompleteItem item, @NonNull ArrayList<CargoItem> selected, int quantity, @Nullable OnTotalQuantityChangedListener quantityListener) {

            int size = selected.size();
            int index = -1;

            for (int i=0; i<size; i++) {
                if (selected.get(i).getName().equalsIgnoreCase(item.name)) {
                    index = i;
                    break;
                }
            }

            if (index > -1 && quantity == DEFAULT_VALUE) {
                selected.remove(index);
            } else if (index > -1) {
                selected.set(index, new CargoItem(item.itemId, null, quantity, item.name, item.query, null, null, 0L, 0L, 1, 2));
            } else if (quantity > DEFAULT_VALUE) {
                selected.add(new CargoItem(item.itemId, null, quantity, item.name, item.query, null, null, 0L, 0L, 1, 2));
            }

            if (quantityListener != null) {

                // The parameter is reused to sum the quantity of every entry. The listener
                // therefore receives the total of the whole selection, not the quantity of the
                // edited item.
                quantity = 0;

                for (CargoItem selectedItem : selected) {
                    quantity += selectedItem.getQuantity();
                }

                quantityListener.onTotalQuantityChanged(quantity);

            }


        }

    }

    public final HttpConnection connection;
    public final LayoutInflater inflater;

    /**
     * When a list was passed, this is the caller's own list, so selections made here are visible
     * to the caller. Otherwise it is a new empty list.
     */
    public final ArrayList<CargoItem> selectedItems;

    /**
     * Current suggestions. The field is null before the first search and after an empty query or a
     * failed request, and null gives zero rows.
     */
    public List<AutocompleteItem> filteredItems;

    public OnPublishFilteredResultsListener publishListener;
    /**
     * Read at every bind. When set, rows bound afterwards are shown in pick mode.
     */
    public OnSelectCargoItemListener selectListener;

    public OnTotalQuantityChangedListener quantityListener;

    public CargoItemAutocompleteRecyclerViewAdapter(@NonNull Context context, @Nullable ArrayList<CargoItem> items) {

        inflater = LayoutInflater.from(context);
        connection = new HttpConnection(context);

        selectedItems = items == null ? new ArrayList<>() : items;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            private final CargoItemAutocompleteRecyclerViewAdapter adapter = CargoItemAutocompleteRecyclerViewAdapter.this;

            // Runs on the Filter's worker thread, so the blocking request below stays off the main
            // thread. Null or empty text skips the request and yields a null list with count 0.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults result = new FilterResults();
                List<AutocompleteItem> filteredItems = null;

                if (charSequence != null && charSequence.length() > 0) {

                    String url = "https://cloudsearch-domain.example/2013-01-01/search";

                    String searchText = charSequence.toString().trim();

                    ArrayMap<String, Object> parameters = new ArrayMap<>();

                    StringBuilder query = new StringBuilder();

                    // Each word is added twice, once plain and once with a trailing *, and all
                    // parts are joined by |. For "red box" the loop builds "|red|red*|box|box*",
                    // and removing the first character gives "red|red*|box|box*".
                    for (String match : searchText.split(" ")) {
                        query.append("|").append(match).append("|").append(match);
                        query.append("*");
                    }

                    if (query.length() >= 1) {
                        query.delete(0, 1);
                    }

                    parameters.put("q", query.toString());
                    parameters.put("sort", "order_score desc");

                    HttpConnection.HttpResponse response = adapter.connection.request(url, "GET", null, parameters);

                    int statusCode = response.statusCode;
                    String content = response.body;

                    boolean success = false;
                    // Timeouts and missing connectivity are only logged, other failures are reported
                    boolean reportCrash = true;
                    Exception exception = null;

                    try {

                        // A 200 status with a null body falls through to the default case below
                        // and is treated as a client error.
                        if (statusCode == 200 && content != null) {

                            JSONArray array = new JSONObject(content).getJSONObject("hits").getJSONArray("hit");

                            filteredItems = new ArrayList<>(array.length());

                            JSONObject object;

                            for (int i = 0, length = array.length(); i < length; i++) {
                                object = array.getJSONObject(i).getJSONObject("fields");
                                // Every hit keeps the full trimmed search text so that bind can
                                // bold each word. A null item_id stays null.
                                filteredItems.add(new AutocompleteItem(object.isNull("item_id") ? null : object.getLong("item_id"), object.getString("name"), searchText));
                            }

                            success = true;

                        } else {
                            // Status 408 and -1 are only logged. Any other status becomes a
                            // ConnectException whose message depends on whether it is below 500:
                            // for example, 404 gives "Client connection error" and 503 gives
                            // "Service unavailable".
                            switch (statusCode) {
                                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                                    reportCrash = false;
                                    throw new ConnectException("Connection timeout");
                                case -1:
                                    reportCrash = false;
                                    throw new ConnectException("No network connection available in device");
                                default:
                                    throw statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR ? new ConnectException("Client connection error") : new ConnectException("Service unavailable");
                            }
                        }

                    } catch (JSONException | ConnectException e) {
                        // A missing hits, hit or fields key, a missing name or a non-numeric
                        // item_id ends here as a JSONException. If parsing stops partway through
                        // the array, the items added so far are still returned below.
                        exception = e;
                    }

                    if (!success) {

                        if (reportCrash) {

                            HashMap<String, Object> parameterslist = new HashMap<>(5);

                            parameterslist.put("url", url);
                            parameterslist.put("parameters", parameters);
                            parameterslist.put("responseCode", statusCode);
                            parameterslist.put("content", content);
                            parameterslist.put("error", response.error);

                            // The report carries the URL, the query parameters, the status, the
                            // body and the response's error.
                            CrashReportHandler.Companion.logExceptionWithContext(adapter.getClass(), exception, parameterslist);

                        } else {
                            SentryLogcatAdapter.f(adapter.getClass().getSimpleName(), exception.getMessage(), exception);
                        }

                    }

                }

                result.values = filteredItems;
                result.count = filteredItems != null ? filteredItems.size() : 0;

                return result;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the main thread. It assigns the adapter's field, because this method has
                // no local variable of that name.
                filteredItems = filterResults != null ? (List) filterResults.values : null;

                adapter.notifyDataSetChanged();

                OnPublishFilteredResultsListener listener = adapter.publishListener;

                if (listener != null) {
                    // The count is 0 when no results object was passed.
                    listener.onPublishFilteredResults(filterResults != null ? filterResults.count : 0, (String) charSequence);
                }

            }

            @Override
            public CharSequence convertResultToString(Object object) {
                return "";
            }

        };
    }

    @Override
    public int getItemCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // When filteredItems is null the holder is bound with a null item.
        AutocompleteItem item = filteredItems != null ? filteredItems.get(position) : null;

        holder.bind(item, selectedItems, selectListener, quantityListener);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_cargo_item_autocomplete, parent, false));
    }

}
