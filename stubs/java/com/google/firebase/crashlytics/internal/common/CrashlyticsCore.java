// Stand-in for Firebase Crashlytics: CrashlyticsCore, writing logs and non-fatal exceptions to the local log while collection is on.
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

/**
 * Writes logs and non-fatal exceptions to Logcat, and only while the arbiter allows collection.
 */
public class CrashlyticsCore {
    private static final String TAG = "FirebaseCrashlytics";

    /** dataCollectionArbiter */
    public final DataCollectionArbiter b;

    public CrashlyticsCore(DataCollectionArbiter arbiter) {
        b = arbiter;
    }

    /** log(message) */
    public void d(String message) {
        if (b.b()) Log.i(TAG, message);
    }

    /** logException(throwable) */
    public void e(Throwable throwable) {
        if (b.b()) Log.w(TAG, "Non-fatal exception recorded", throwable);
    }
}
