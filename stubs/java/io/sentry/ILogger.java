// Stand-in for Sentry: ILogger, where Sentry writes its own diagnostics.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);

    /** log(level, message) under its shortened name */
    default void c(SentryLevel level, String message) {
        log(level, message);
    }
}
