// Stand-in for Firebase Analytics: FirebaseAnalytics, recording events and user data locally as log lines.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.AnalyticsClient;

/**
 * A process-wide singleton that passes events and the user id straight to its client; the context
 * given to getInstance is ignored.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** the measurement client */
    public final AnalyticsClient a = new AnalyticsClient();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** logEvent(name, params), with the arguments in this order. */
    public void a(Bundle params, String name) {
        a.logEvent(name, params);
    }

    public void setUserId(String id) {
        a.setUserId(id);
    }

    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String QUANTITY = "quantity";
        public static final String VALUE = "value";
    }
}
