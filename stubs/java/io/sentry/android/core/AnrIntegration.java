// Stand-in for Sentry Android: AnrIntegration, reports an ANR through the hub.
package io.sentry.android.core;

import io.sentry.IHub;
import io.sentry.SentryLevel;

public final class AnrIntegration {
    private AnrIntegration() {
    }

    /** reportANR(hub, options, error) */
    public static void d(AnrIntegration integration, IHub hub, SentryAndroidOptions options, ApplicationNotResponding error) {
        options.getLogger().log(SentryLevel.WARNING, "ANR triggered with message: %s", error.getMessage());
        // Sentry first wraps it with an ANR mechanism.
        hub.o(error);
    }
}
