// Stand-in for Places: Place, holding the fields that were asked for (the rest are null).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final AddressComponents addressComponents;
    private final List<Type> types;

    public Place(String id, String name, String address, LatLng latLng, AddressComponents addressComponents, List<Type> types) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.addressComponents = addressComponents;
        this.types = types;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public List<Type> getTypes() {
        return types;
    }

    /**
     * Only six of the real Place.Field constants, and Type below lists only a few of the real
     * place types.
     */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG, ADDRESS_COMPONENTS, TYPES
    }

    public enum Type {
        ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, COUNTRY, ESTABLISHMENT, LOCALITY, NEIGHBORHOOD,
        POINT_OF_INTEREST, POSTAL_CODE, POSTAL_CODE_SUFFIX, PREMISE, ROUTE, STREET_ADDRESS, SUBPREMISE
    }
}
