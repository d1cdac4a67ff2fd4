// Stand-in for Sentry: User, who a report is about.
package io.sentry.protocol;

public final class User {
    public String email;
    public String id;
    public String username;
}
