// Stand-in for Sentry Android: SentryAndroidOptions, the options of the Android SDK.
package io.sentry.android.core;

import io.sentry.SentryOptions;

public final class SentryAndroidOptions extends SentryOptions {
}
