// Stand-in for android-maps-utils: MarkerManager, grouping a map's markers into collections, each with its own click listener.
package com.google.maps.android.collections;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MarkerManager implements GoogleMap.OnMarkerClickListener {
    private final GoogleMap map;
    private final Map<Marker, Collection> owners = new HashMap<>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
        map.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Collection collection = owners.get(marker);
        return collection != null && collection.c != null && collection.c.onMarkerClick(marker);
    }

    public class Collection {
        /** mMarkerClickListener */
        public GoogleMap.OnMarkerClickListener c;

        public Collection() {
        }

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            // Markers stay in owners for good, since this stub has no Collection.remove as
            // android-maps-utils has.
            owners.put(marker, this);
            return marker;
        }
    }
}
