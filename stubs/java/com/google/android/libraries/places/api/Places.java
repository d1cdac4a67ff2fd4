// Stand-in for Places: Places, initialised once and then making clients that answer from the bundled place list (the locale is not used).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.internal.LocalPlacesClient;

import java.util.Locale;

public final class Places {
    private static volatile boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey, Locale locale) {
        if (apiKey == null) throw new NullPointerException("API Key must not be null.");
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new LocalPlacesClient();
    }
}
