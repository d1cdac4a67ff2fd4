// Stand-in for Places: LocationBias, an area that results are ranked towards.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
