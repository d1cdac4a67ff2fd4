// Stand-in for Sentry: IScopeObserver, told of each change to a scope (tag, tags, level, extras).
package io.sentry;

import java.util.Map;

public interface IScopeObserver {
    void a(String tag);

    void c(Map<String, String> tags);

    void i(SentryLevel level);

    void e(Map<String, Object> extras);
}
