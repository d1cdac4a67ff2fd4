// Stand-in for Sentry Android: AnrV2Integration, only the hint that carries an ANR's timestamp.
package io.sentry.android.core;

public final class AnrV2Integration {
    private AnrV2Integration() {
    }

    public static final class AnrV2Hint {
        /** timestamp */
        public long d;
    }
}
