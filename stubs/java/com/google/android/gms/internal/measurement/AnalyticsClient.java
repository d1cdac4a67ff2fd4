// Stand-in for the Play services measurement client behind FirebaseAnalytics: records locally as log lines.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

public final class AnalyticsClient {
    private static final String TAG = "FA";

    /** Sets a user property. */
    public void zzO(String origin, String name, Object value, boolean checkName) {
        Log.i(TAG, "Setting user property: " + name + " = " + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: " + name + ", params: " + params);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "Setting user id: " + userId);
    }
}
