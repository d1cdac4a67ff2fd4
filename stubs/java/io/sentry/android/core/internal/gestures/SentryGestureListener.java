// Stand-in for Sentry Android: SentryGestureListener, only its options.
package io.sentry.android.core.internal.gestures;

import io.sentry.android.core.SentryAndroidOptions;

public final class SentryGestureListener {
    /** options */
    public SentryAndroidOptions c;
}
