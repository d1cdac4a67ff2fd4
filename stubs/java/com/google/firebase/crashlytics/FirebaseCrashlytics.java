// Stand-in for Firebase Crashlytics: FirebaseCrashlytics, recording locally through its core.
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;

/**
 * Reached through the default app's component runtime; getInstance fails if FirebaseApp was never
 * initialized.
 */
public class FirebaseCrashlytics {
    /** core */
    public final CrashlyticsCore a;

    public FirebaseCrashlytics(FirebaseApp app) {
        a = new CrashlyticsCore(new DataCollectionArbiter(app));
    }

    public static FirebaseCrashlytics getInstance() {
        FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().d.a(FirebaseCrashlytics.class);
        if (crashlytics == null) throw new NullPointerException("FirebaseCrashlytics component is not present.");
        return crashlytics;
    }
}
