// Stand-in for Firebase Crashlytics: DataCollectionArbiter, deciding (preference, then manifest, then on) whether crash data is collected.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

/**
 * Decides at construction whether crash data may be collected, and completes the task when it may.
 */
public class DataCollectionArbiter {
    private static final String KEY = "firebase_crashlytics_collection_enabled";

    /** sharedPreferences */
    public final SharedPreferences a;
    /** firebaseApp */
    public final FirebaseApp b;
    /** taskLock */
    public final Object c = new Object();
    /** dataCollectionEnabledTask, completed while collection is on */
    public TaskCompletionSource<Void> d = new TaskCompletionSource<>();
    /** taskResolved */
    public boolean e;
    /** setInManifest */
    public boolean f;
    /** crashlyticsDataCollectionEnabled, null when unset */
    public Boolean g;

    public DataCollectionArbiter(FirebaseApp app) {
        b = app;
        a = app.a.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        g = a.contains(KEY) ? Boolean.valueOf(a.getBoolean(KEY, true)) : a(app.a);
        synchronized (c) {
            if (b()) {
                d.trySetResult(null);
                e = true;
            }
        }
    }

    /** The manifest's meta-data value, or null when it does not set one. */
    public Boolean a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(KEY)) {
                f = true;
                return metaData.getBoolean(KEY);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no manifest value
        }
        f = false;
        return null;
    }

    /** isAutomaticDataCollectionEnabled */
    public synchronized boolean b() {
        // With neither a preference nor a manifest value, collection is on, where the real arbiter
        // falls back to the app's default data-collection setting.
        return g == null || g;
    }
}
