/*
 * Sends caught exceptions to crash reporting. The companion's init runs once, on first use of the
 * class, and resolves a FirebaseCrashlytics component from the default FirebaseApp, throwing
 * NullPointerException if none is found. Each logged exception is first passed to Sentry.g inside
 * a CallbackDispatcher and then to Crashlytics.
 */
package co.qualator.shared_resources.utils

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

import co.qualator.shared_resources.CallbackDispatcher

import io.sentry.Sentry

class CrashReportHandler {

    companion object {
        @JvmField
        val crashlytics: FirebaseCrashlytics

        // Resolve the Crashlytics component from the default Firebase app
        init {
            val app = FirebaseApp.getInstance()
            app.a()
            crashlytics = app.d.a(FirebaseCrashlytics::class.java) as FirebaseCrashlytics?
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        }

        fun logException(thrower: Class<*>, throwable: Throwable) {
            logExceptionWithContext(thrower,throwable,null)
        }

        fun logExceptionWithContext(thrower: Class<*>, throwable: Throwable, additionalParams: Map<String, Any?>?) {
            val thrownIn = thrower.simpleName
            Sentry.g(CallbackDispatcher(0, thrower, additionalParams, throwable))
            // For thrower Foo and message "boom" this is "W/Foo: boom"; a null message gives
            // "W/Foo: null".
            val crashLog = "W/$thrownIn: ${throwable.message}"
            crashlytics.a.d(crashLog)
            // Each extra parameter is written as its own "key: value" line before the throwable
            // itself is recorded.
            if (!additionalParams.isNullOrEmpty()) {
                for (entry in additionalParams) {
                    val log = "${entry.key}: ${entry.value}"
                    crashlytics.a.d(log)
                }
            }
            crashlytics.a.e(throwable)
        }
    }
}
