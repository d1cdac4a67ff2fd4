// Stand-in for Sentry: Sentry, the static API over the current hub (records locally).
package io.sentry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Sentry {
    private static volatile Hub hub = new Hub(new SentryOptions());

    private Sentry() {
    }

    public static void init(SentryOptions options) {
        // Replaces the hub without closing the old one or validating the dsn, unlike Sentry's
        // init, which does both.
        hub = new Hub(options);
        options.getLogger().log(SentryLevel.DEBUG, "Sentry initialised locally: %s", options);
    }

    /** getCurrentHub */
    public static IHub b() {
        return hub;
    }

    public static void configureScope(Function1<? super Scope, Unit> callback) {
        Hub current = hub;
        synchronized (current.scope) {
            callback.invoke(current.scope);
        }
    }

    /** configureScope(callback) */
    public static void g(ScopeCallback callback) {
        Hub current = hub;
        synchronized (current.scope) {
            callback.run(current.scope);
        }
    }

    /** Fills in the options. Classes override configure or its shortened name d. */
    public interface OptionsConfiguration<T extends SentryOptions> {
        default void configure(T options) {
            d(options);
        }

        default void d(T options) {
        }
    }
}
