// Stand-in for Firebase: FirebaseApp, the default app holding the application context and its components.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one default app built around the application context, with a runtime that offers only
 * Crashlytics.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    /** applicationContext */
    public final Context a;
    /** componentRuntime */
    public final ComponentRuntime d;

    private FirebaseApp(Context context) {
        a = context;
        List<Component<?>> components = Arrays.asList(
                new Component<>(FirebaseCrashlytics.class, container -> new FirebaseCrashlytics(this)));
        d = new ComponentRuntime(() -> components, registrar -> registrar.getComponents());
    }

    /** initializeApp(context): makes the default app once per application; later calls return it. */
    public static synchronized FirebaseApp e(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the app, where the real initializeApp returns
        // the existing one.
        if (instance == null || instance.a != application) instance = new FirebaseApp(application);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        return instance;
    }

    /** checkNotDeleted(): the default app is never deleted. */
    public void a() {
    }
}
