// Stand-in for Sentry: Hub, holds the options and scope; a captured exception is recorded locally as
// one log line with the scope's data.
package io.sentry;

final class Hub implements IHub {
    final SentryOptions options;
    final Scope scope;

    Hub(SentryOptions options) {
        this.options = options;
        this.scope = new Scope(options);
    }

    @Override
    public void o(Throwable throwable) {
        // Only logged here; Sentry's hub builds and sends an event.
        io.sentry.protocol.User user = scope.getUser();
        options.getLogger().log(scope.a != null ? scope.a : SentryLevel.ERROR,
                "Captured exception (" + options + "), tags " + scope.h + ", extras " + scope.p
                        + ", user " + (user != null ? user.id : null), throwable);
    }
}
