// Stand-in for Sentry: HintUtils, callbacks over the hints attached to an event.
package io.sentry.util;

public final class HintUtils {
    private HintUtils() {
    }

    public interface SentryConsumer<T> {
        /** accept */
        default void d(T value) {
        }
    }

    public interface SentryHintFallback {
    }
}
