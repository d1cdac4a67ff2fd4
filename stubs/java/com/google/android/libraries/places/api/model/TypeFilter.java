// Stand-in for Places: TypeFilter (the app only ever clears it).
package com.google.android.libraries.places.api.model;

/**
 * No constants here, unlike the real TypeFilter, which has values such as ADDRESS and CITIES.
 */
public enum TypeFilter {
}
