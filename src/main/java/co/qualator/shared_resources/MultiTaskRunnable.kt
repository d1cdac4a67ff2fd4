/*
 * Bundles four background tasks into one Runnable; kind chooses which one runs. The tasks are
 * starting reCAPTCHA verification for a password reset, predicting an app event for a clicked view
 * with a Facebook model, handing an event to a Google transport backend, and drawing a view onto a
 * canvas for a screenshot. The slots owner, handler, callback and extra are cast only inside run,
 * so wrong types show up as ClassCastException when the task runs, not at construction.
 */
package co.qualator.shared_resources

import android.graphics.Canvas
import android.view.View

import co.qualator.shared_resources.utils.SafetyNetHandler

import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler

import io.sentry.ILogger
import io.sentry.SentryLevel

import java.util.Locale
import java.util.concurrent.CountDownLatch

import org.json.JSONObject

/** Runnable whose task is chosen by [kind]. */
class MultiTaskRunnable(val owner: Any?, val handler: Any?,
                        val callback: Any?, val extra: Any?,
                        val kind: Int) : Runnable {

    /**
     * Reorders its arguments so viewData fills owner, listener fills handler, buttonText fills
     * callback and pathId fills extra, which matches the casts in kind 1.
     */
    constructor(viewData: JSONObject, buttonText: String, listener: ViewOnClickListener, pathId: String) :
            this(viewData, listener, buttonText, pathId, 1)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = owner as ForgotPasswordActivity
                val handler = handler as SafetyNetHandler
                // Email and connection may be null. They travel with the activity in a
                // CallbackDispatcher of kind 3, which is passed to verifyRecaptcha.
                val emailAddress = callback as String?
                val connection = extra as CommonHttpConnection?

                handler.verifyRecaptcha(CallbackDispatcher(3, activity, emailAddress, connection))
            }
            1 -> {
                val viewData = owner as JSONObject
                val listener = handler as ViewOnClickListener
                val buttonText = callback as String
                val pathId = extra as String

                // Runs only when CrashShieldHandler.b returns false for ViewOnClickListener. An
                // Exception during prediction is dropped by the inner catch, while other
                // Throwables reach CrashShieldHandler.a.
                if (!CrashShieldHandler.b(ViewOnClickListener::class.java)) {
                    try {
                        try {
                            // The app name is lowercased with the default locale before both
                            // feature extractors use it.
                            val appName = (Utility.j(FacebookSdk.getApplicationContext()) as String)
                                .lowercase(Locale.getDefault())
                            val dense = FeatureExtractor.a(appName, viewData)
                            val textFeature = FeatureExtractor.c(buttonText, listener.s, appName)
                            // A null dense feature or null predictions ends the task with nothing
                            // recorded. One sample goes in, so only predictions[0] is read. It is
                            // always recorded for pathId, and only a label other than "other" is
                            // passed on to ViewOnClickListener.Companion.c.
                            if (dense != null) {
                                val predictions = ModelManager.f(
                                    ModelManager.Task.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(dense),
                                    arrayOf(textFeature)
                                )
                                if (predictions != null) {
                                    val predictedEvent = predictions[0]
                                    PredictionHistoryManager.a(pathId, predictedEvent)

                                    if (predictedEvent != "other") {
                                        ViewOnClickListener.Companion.c(predictedEvent, buttonText, dense)
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                            // Prediction failures are ignored
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.a(ViewOnClickListener::class.java, e)
                    }
                }
            }
            2 -> {
                val scheduler = owner as DefaultScheduler
                val context = handler as TransportContext
                val transportScheduleCallback = callback as TransportScheduleCallback
                val event = extra as EventInternal

                try {
                    // Backends are looked up by context.b(). An unregistered name logs a warning,
                    // reports an IllegalArgumentException with the same message to the callback,
                    // and returns without scheduling.
                    val backend: TransportBackend? = scheduler.c.get(context.b())

                    if (backend == null) {
                        val message = "Transport backend '${context.b()}' is not registered"
                        DefaultScheduler.f.warning(message)

                        transportScheduleCallback.onSchedule(
                            IllegalArgumentException(message)
                        )

                        return
                    }

                    // The decorated event is submitted with the scheduler and context inside a
                    // CallbackDispatcher of kind 2. Success is reported with a null error once h
                    // returns.
                    scheduler.e.h(
                        CallbackDispatcher(2, scheduler, context, backend.decorate(event))
                    )

                    transportScheduleCallback.onSchedule(null)
                } catch (exception: Exception) {
                    // An Exception from lookup, decoration or submission is logged and handed to
                    // the callback instead of propagating.
                    DefaultScheduler.f.warning("Error scheduling event ${exception.message}")

                    transportScheduleCallback.onSchedule(exception)
                }
            }
            else -> {
                val view = owner as View
                val canvas = handler as Canvas
                val latch = callback as CountDownLatch
                val logger = extra as ILogger

                // countDown runs only after draw returns. If draw throws, the error is logged and
                // the latch is left as it was for whoever waits on it.
                try {
                    view.draw(canvas)
                    latch.countDown()
                } catch (e: Throwable) {
                    logger.log(
                        SentryLevel.ERROR, "Taking screenshot failed (view.draw).", e
                    )
                }
            }
        }
    }
}
