// Stand-in for Sentry Android: AndroidEnvelopeCache, its options and charset.
package io.sentry.android.core.cache;

import io.sentry.SentryOptions;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class AndroidEnvelopeCache {
    /** UTF_8 */
    public static final Charset t = StandardCharsets.UTF_8;
    /** options */
    public SentryOptions p;
}
