// Stand-in for Sentry Android: ActivityFramesTracker, only its options.
package io.sentry.android.core;

public final class ActivityFramesTracker {
    /** options */
    public SentryAndroidOptions b;
}
