/*
 * Runs the application's startup. onCreate resets stored preferences when their schema number
 * changes and builds the metadata that getAppMetadata returns. It then configures Sentry and
 * Crashlytics collection from testMode, initialises Places and SalesIQ, and forces the US locale.
 * getAppMetadata returns null until onCreate has run.
 */
package co.qualator.customer

import android.preference.PreferenceManager

import co.qualator.shared_resources.BaseApplication
import co.qualator.shared_resources.utils.CrashReportHandler

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.Places
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.salesiqembed.ZohoSalesIQ

import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid

import java.util.Locale

open class MainApplication : BaseApplication() {
    private var appMetadata: BaseApplication.AppMetadata? = null
    final override fun getAppMetadata(): BaseApplication.AppMetadata? = appMetadata
    final override fun onCreate() {
        super.onCreate()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val settingsVersion = 9
        // A missing key reads as 0, so a first launch, like any stored value other than 9, clears
        // every preference and then records 9. For example, a stored 8 causes a wipe, while a
        // stored 9 keeps everything.
        if (sharedPreferences.getInt("settingsVersionKey", 0) != settingsVersion) {
            val editor = sharedPreferences.edit()
            editor.clear()
            editor.putInt("settingsVersionKey", settingsVersion)
            editor.apply()
        }
        val metadata = BaseApplication.AppMetadata(this, this.getString(R.string.app_style))
        appMetadata = metadata
        val crashlytics = CrashReportHandler.crashlytics
        val release = metadata.userAgent
        // The metadata user agent becomes the Sentry release, and ConfigurableListener's d
        // callback picks the environment and integration from testMode.
        SentryAndroid.c(this, AndroidLogger(), ConfigurableListener(this, release, testMode))
        // Crashlytics collects data only outside test mode
        val core = crashlytics.a
        val collectionEnabled: Boolean? = !testMode
        val arbiter = core.b
        // Under the arbiter's lock, the flag is resolved, stored in resolvedEnabled and persisted
        // under firebase_crashlytics_collection_enabled. Only after that is the completion-source
        // state updated. A non-null value also sets arbiter.f to false.
        synchronized(arbiter) {
            if (collectionEnabled != null) {
                arbiter.f = false
            }
            val resolvedEnabled: Boolean?
            if (collectionEnabled != null) {
                resolvedEnabled = collectionEnabled
            } else {
                val firebaseApp = arbiter.b
                firebaseApp.a()
                resolvedEnabled = arbiter.a(firebaseApp.a)
            }
            arbiter.g = resolvedEnabled
            val editor = arbiter.a.edit()
            if (collectionEnabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", collectionEnabled)
            } else {
                editor.remove("firebase_crashlytics_collection_enabled")
            }
            editor.apply()
            // A nested lock on arbiter.c is taken. When arbiter.b() is true, the task in d is
            // completed once, guarded by e. When it is false after completion, a fresh
            // TaskCompletionSource replaces d, so its task is not yet complete.
            synchronized(arbiter.c) {
                if (arbiter.b()) {
                    if (!arbiter.e) {
                        arbiter.d.trySetResult(null)
                        arbiter.e = true
                    }
                } else if (arbiter.e) {
                    arbiter.d = TaskCompletionSource()
                    arbiter.e = false
                }
            }
        }
        // Places receives the maps key from resources and the US locale.
        Places.initialize(this, this.getString(R.string.google_maps_api_key), Locale.US)
        ZohoSalesIQ.init(this,
            "YOUR_SALESIQ_APP_KEY",
            "YOUR_SALESIQ_ACCESS_KEY")
        // If DeviceConfig.o() returns null, the launcher icon resource id is not stored.
        DeviceConfig.o()?.let { config ->
            config.edit().let {
                it.putInt("ic_launcher", R.mipmap.ic_launcher)
                it.apply()
            }
        }
        ZohoSalesIQ.showLauncher(false)
        val configuration = this.resources.configuration
        // Locale.US is forced on the application's resource configuration after the SDKs are set
        // up; the deprecated updateConfiguration call applies it.
        configuration.setLocale(Locale.US)
        @Suppress("DEPRECATION")
        this.resources.updateConfiguration(configuration, this.resources.displayMetrics)
    }
}
