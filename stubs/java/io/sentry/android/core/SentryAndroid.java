// Stand-in for Sentry Android: SentryAndroid, starts the local crash reporter with the app's options.
package io.sentry.android.core;

import android.content.Context;

import io.sentry.ILogger;
import io.sentry.Sentry;

import java.io.File;

public final class SentryAndroid {
    private SentryAndroid() {
    }

    /** init(context, logger, configuration) */
    public static void c(Context context, ILogger logger, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        SentryAndroidOptions options = new SentryAndroidOptions();
        a(logger, context, configuration, options);
        Sentry.init(options);
    }

    /** Fills the options: logger and cache folder first, then the app's configuration. */
    public static void a(ILogger logger, Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration,
            SentryAndroidOptions options) {
        // Unlike Sentry's Android init, no manifest settings or default integrations are added;
        // only the logger and cache folder are set.
        options.setLogger(logger);
        options.setCacheDirPath(new File(context.getCacheDir(), "sentry").getAbsolutePath());
        configuration.configure(options);
    }
}
