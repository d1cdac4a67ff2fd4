// Stand-in for Sentry: IHub, the entry point that reports go through.
package io.sentry;

public interface IHub {
    /** captureException */
    void o(Throwable throwable);
}
