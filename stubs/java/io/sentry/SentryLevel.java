// Stand-in for Sentry: SentryLevel, the severity of a log line or report.
package io.sentry;

/**
 * Sentry's SentryLevel also has INFO and FATAL, which this stub lacks.
 */
public enum SentryLevel {
    DEBUG,
    WARNING,
    ERROR
}
