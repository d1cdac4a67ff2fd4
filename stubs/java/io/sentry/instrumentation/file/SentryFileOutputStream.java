// Stand-in for Sentry: SentryFileOutputStream; without tracing its factory hands back the stream itself.
package io.sentry.instrumentation.file;

import java.io.File;
import java.io.FileOutputStream;

public final class SentryFileOutputStream {
    private SentryFileOutputStream() {
    }

    public static final class Factory {
        private Factory() {
        }

        public static FileOutputStream create(FileOutputStream delegate, File file) {
            return delegate;
        }

        public static FileOutputStream create(FileOutputStream delegate, String name) {
            return delegate;
        }
    }
}
