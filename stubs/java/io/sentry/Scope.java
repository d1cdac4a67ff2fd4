// Stand-in for Sentry: Scope, the level, tags, extras, user and transaction attached to reports.
package io.sentry;

import io.sentry.protocol.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Scope {
    /** level */
    public SentryLevel a;
    /** transaction */
    public ITransaction d;
    /** tags */
    public final Map<String, String> h = new ConcurrentHashMap<>();
    /** options */
    public final SentryOptions k;
    /** extras */
    public final Map<String, Object> p = new ConcurrentHashMap<>();
    private User user;

    public Scope(SentryOptions options) {
        k = options;
    }

    public User getUser() {
        return user;
    }

    /**
     * Unlike Sentry's Scope, this tells none of the options' scope observers about the new user.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setTransaction(ITransaction transaction) {
        d = transaction;
    }

    /** withTransaction: hands the current transaction to the callback */
    public void d(IWithTransaction callback) {
        callback.accept(d);
    }

    public interface IWithTransaction {
        default void accept(ITransaction transaction) {
        }
    }

    public interface IWithPropagationContext {
    }
}
