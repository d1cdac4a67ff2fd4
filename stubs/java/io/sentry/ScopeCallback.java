// Stand-in for Sentry: ScopeCallback, code that edits the current scope. Some classes override run,
// others the shortened name i; the hub calls run, which hands on to i unless overridden.
package io.sentry;

public interface ScopeCallback {
    default void run(Scope scope) {
        i(scope);
    }

    default void i(Scope scope) {
    }
}
