// Stand-in for Sentry Android: SentryLogcatAdapter, logcat calls that Sentry also notes (here: logcat only).
package io.sentry.android.core;

import android.util.Log;

public final class SentryLogcatAdapter {
    private SentryLogcatAdapter() {
    }

    /** d(tag, message) */
    public static int b(String tag, String message) {
        return Log.d(tag, message);
    }

    /** e(tag, message) */
    public static int e(String tag, String message) {
        return Log.e(tag, message);
    }

    /** e(tag, message, throwable) */
    public static int f(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }
}
