// Stand-in for Google Maps: Marker, a marker kept by the map with its options and tag.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position in marker options");
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{" + title + ", " + snippet + ", " + position + "}";
    }
}
