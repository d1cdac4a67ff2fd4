// Stand-in for the Facebook SDK: FacebookSdk, the app context, the SDK's executor and its settings.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    /**
     * Tasks run one at a time on a single daemon thread; the SDK's executor is a thread pool.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FacebookSdk");
        thread.setDaemon(true);
        return thread;
    });

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        // Gives null before sdkInitialize, where the SDK throws
        // FacebookSdkNotInitializedException.
        return applicationContext;
    }

    /** On only when the app's manifest turns on codeless setup. */
    public static boolean getCodelessSetupEnabled() {
        Context context = applicationContext;
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("com.facebook.sdk.CodelessDebugLogEnabled", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Executor getExecutor() {
        return executor;
    }
}
