// Stand-in for Sentry Android: ApplicationNotResponding, the error an ANR is reported as.
package io.sentry.android.core;

public final class ApplicationNotResponding extends RuntimeException {
}
