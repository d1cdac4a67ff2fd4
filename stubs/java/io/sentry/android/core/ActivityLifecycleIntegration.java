// Stand-in for Sentry Android: ActivityLifecycleIntegration, its options and the end of an activity's
// transaction.
package io.sentry.android.core;

import io.sentry.ITransaction;
import io.sentry.SentryLevel;

import java.lang.ref.WeakReference;

public final class ActivityLifecycleIntegration {
    /** options */
    public SentryAndroidOptions s;

    /** Runs when an activity's transaction finishes. */
    public static void d(ActivityLifecycleIntegration integration, WeakReference<?> activity, String activityName,
            ITransaction transaction) {
        SentryAndroidOptions options = integration.s;
        if (options == null) {
            return;
        }
        if (activity.get() == null) {
            options.getLogger().log(SentryLevel.WARNING, "Unable to track activity frames as the Activity %s has been destroyed.",
                    activityName);
        } else {
            // Only logs here; Sentry's integration hands the activity's frame metrics to its
            // frames tracker at this point.
            options.getLogger().log(SentryLevel.DEBUG, "Transaction %s of %s finished.", transaction.getName(), activityName);
        }
    }
}
