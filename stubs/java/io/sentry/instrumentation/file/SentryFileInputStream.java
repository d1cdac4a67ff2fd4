// Stand-in for Sentry: SentryFileInputStream; without tracing its factory hands back the stream itself.
package io.sentry.instrumentation.file;

import java.io.File;
import java.io.FileInputStream;

public final class SentryFileInputStream {
    private SentryFileInputStream() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static FileInputStream create(FileInputStream delegate, File file) {
            return delegate;
        }

        public static FileInputStream create(FileInputStream delegate, String name) {
            return delegate;
        }
    }
}
