// Stand-in for Places: the client behind Places.createClient, answering from the place list /places.json on the class path.
package com.google.android.libraries.places.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers from the /places.json list on the class path instead of the Places web service; the list
 * is read once on first use and kept for the process, and every Task is already complete when
 * returned, failing on read or parse errors.
 */
public final class LocalPlacesClient implements PlacesClient {
    private static final int MAX_PREDICTIONS = 5;
    private static List<Place> places;

    /** All places of the list, with every field; read once. */
    private static synchronized List<Place> places() throws Exception {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = LocalPlacesClient.class.getResourceAsStream("/places.json")) {
                if (in == null) throw new IllegalStateException("/places.json is not on the class path");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                JSONArray array = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONArray("places");
                for (int i = 0; i < array.length(); i++) list.add(place(array.getJSONObject(i)));
            }
            places = list;
        }
        return places;
    }

    private static Place place(JSONObject json) throws Exception {
        List<AddressComponent> components = new ArrayList<>();
        JSONArray array = json.optJSONArray("components");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject component = array.getJSONObject(i);
            JSONArray typesJson = component.getJSONArray("types");
            List<String> types = new ArrayList<>();
            for (int j = 0; j < typesJson.length(); j++) types.add(typesJson.getString(j));
            components.add(new AddressComponent(component.getString("long_name"),
                    component.optString("short_name", component.getString("long_name")), types));
        }
        String name = json.getString("name");
        String address = json.getString("address");
        return new Place(json.getString("id"), name, address, new LatLng(json.getDouble("lat"), json.getDouble("lng")),
                AddressComponents.newInstance(components), types(name, address, components));
    }

    /**
     * A place whose address does not start with its name is an establishment; any other place is
     * the kind of its most specific address component (a street number makes a street address).
     */
    private static List<Place.Type> types(String name, String address, List<AddressComponent> components) {
        List<Place.Type> types = new ArrayList<>();
        // Types come from this rule, not from the data: an address not starting with the name
        // gives ESTABLISHMENT and POINT_OF_INTEREST; otherwise the first component with a known
        // type decides.
        if (!address.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
            types.add(Place.Type.ESTABLISHMENT);
            types.add(Place.Type.POINT_OF_INTEREST);
            return types;
        }
        for (AddressComponent component : components) {
            for (String type : component.getTypes()) {
                if (type.equals("street_number")) types.add(Place.Type.STREET_ADDRESS);
                for (Place.Type known : Place.Type.values())
                    if (known.name().equalsIgnoreCase(type)) types.add(known);
            }
            if (!types.isEmpty()) break;
        }
        return types;
    }

    private static String country(Place place) {
        for (AddressComponent component : place.getAddressComponents().asList())
            if (component.getTypes().contains("country")) return component.getShortName();
        return null;
    }

    /**
     * Places whose name and address together hold every word of the query (case-insensitive), in
     * the requested country; those inside the bias area come first.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        try {
            String query = request.getQuery() == null ? "" : request.getQuery().toLowerCase(Locale.ROOT)
                    .replaceAll("[\\s,]+", " ").trim();
            String[] words = query.isEmpty() ? new String[0] : query.split(" ");
            LatLngBounds bias = request.getLocationBias() instanceof RectangularBounds
                    ? new LatLngBounds(((RectangularBounds) request.getLocationBias()).getSouthwest(),
                    ((RectangularBounds) request.getLocationBias()).getNortheast()) : null;
            List<Place> inside = new ArrayList<>();
            List<Place> outside = new ArrayList<>();
            for (Place place : places()) {
                String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT);
                // Matching is plain substring search: every query word must occur in name plus
                // address, and an empty or blank query matches nothing.
                boolean matches = words.length > 0;
                for (String word : words) matches &= text.contains(word);
                String country = country(place);
                // A place with no country component passes any country filter.
                if (!matches || request.getCountry() != null && country != null && !country.equalsIgnoreCase(request.getCountry()))
                    continue;
                (bias == null || bias.contains(place.getLatLng()) ? inside : outside).add(place);
            }
            inside.addAll(outside);
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Place place : inside.subList(0, Math.min(MAX_PREDICTIONS, inside.size()))) {
                String primary = place.getName(), secondary = place.getAddress();
                if (!place.getTypes().contains(Place.Type.ESTABLISHMENT)) {
                    int comma = secondary.indexOf(',');
                    primary = comma < 0 ? secondary : secondary.substring(0, comma).trim();
                    secondary = comma < 0 ? "" : secondary.substring(comma + 1).trim();
                }
                predictions.add(new AutocompletePrediction(place.getId(), primary, secondary, place.getTypes(), words));
            }
            source.setResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** The place with that id (status ERROR when there is none), holding only the requested fields. */
    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        try {
            Place found = null;
            for (Place place : places()) if (place.getId().equals(request.getPlaceId())) found = place;
            // An unknown id fails with status code 13; with duplicate ids the last one in the list
            // wins.
            if (found == null) throw new ApiException(new Status(13));
            List<Place.Field> fields = request.getPlaceFields();
            source.setResult(FetchPlaceResponse.newInstance(new Place(
                    fields.contains(Place.Field.ID) ? found.getId() : null,
                    fields.contains(Place.Field.NAME) ? found.getName() : null,
                    fields.contains(Place.Field.ADDRESS) ? found.getAddress() : null,
                    fields.contains(Place.Field.LAT_LNG) ? found.getLatLng() : null,
                    fields.contains(Place.Field.ADDRESS_COMPONENTS) ? found.getAddressComponents() : null,
                    fields.contains(Place.Field.TYPES) ? found.getTypes() : null)));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
