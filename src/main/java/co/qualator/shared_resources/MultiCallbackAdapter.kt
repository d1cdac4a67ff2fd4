/*
 * Packs many single-method callbacks into one class, from the app and from the Braintree,
 * Facebook, Firebase, Sentry, Zoho and Google transport and reCAPTCHA SDKs. Each instance is built
 * to serve just the callback its creator needs. Where one method serves several uses (a, f and
 * onResponse), kind picks the branch. target and payload are cast to the types that branch
 * expects, and a mismatch throws ClassCastException when the callback fires.
 */
package co.qualator.shared_resources

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.appcompat.app.AlertController
import androidx.appcompat.app.AlertDialog

import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter
import co.qualator.shared_resources.utils.DismissDialogClickListener
import co.qualator.shared_resources.utils.MenuCloseCancelListener
import co.qualator.shared_resources.utils.CancelMenuHandler
import co.qualator.shared_resources.utils.SafetyNetHandler

import com.braintreepayments.api.Authorization
import com.braintreepayments.api.AuthorizationCallback
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BraintreeException
import com.braintreepayments.api.ConfigurationCallback
import com.facebook.FacebookSdk
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseAppLifecycleListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.display.internal.Logging
import com.google.firebase.inappmessaging.model.InAppMessage
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.salesiqembed.android.tracking.UTSUtil

import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.AnrV2Integration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.cache.AndroidEnvelopeCache
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.util.HintUtils

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/**
 * Shared callback implementation; [kind] selects which behaviour a callback runs,
 * [target] and [payload] hold the values it works on.
 */
class MultiCallbackAdapter(val kind: Int, val target: Any?, val payload: Any?) :
    CargoItemAutocompleteRecyclerViewAdapter.OnSelectCargoItemListener,
    CommonHttpConnection.OnRequestResponseListener,
    OnSuccessListener<Any>, AuthorizationCallback,
    ViewIndexingTrigger.OnShakeListener, FileDownloadTask.Callback, SynchronizationGuard.CriticalSection<Any?>,
    FirebaseInAppMessagingDisplay, FirebaseAppLifecycleListener, DeviceConfig.ChatUIListener,
    HintUtils.SentryConsumer<Any>, ScopeCallback, Scope.IWithTransaction {
    /**
     * Kind 8 hands the events in payload to uploader.c.w. Every other kind reports dropped log
     * events. Both branches return null.
     */
    override fun a(): Any? {
        return when (kind) {
            8 -> {
                val uploader = target as Uploader
                val events = payload as Iterable<PersistedEvent>
                uploader.c.w(events)
                null
            }

            else -> {
                val uploader = target as Uploader
                val dropped = payload as MutableMap<String, Int>

                // Each map entry becomes one recordLogEventDropped call, with its count widened to
                // Long, reason INVALID_PAYLOD and the key as the last argument. For example,
                // {"a"=2, "b"=5} gives two calls with 2L and 5L, and an empty map records nothing.
                dropped.forEach { dropCount ->
                    uploader.i.recordLogEventDropped(
                        dropCount.value.toLong(),
                        LogEventDropped.Reason.INVALID_PAYLOD,
                        dropCount.key
                    )
                }

                null
            }
        }
    }

    /**
     * Runs only when CrashShieldHandler.b returns false for CodelessManager, and any Throwable
     * goes to CrashShieldHandler.a instead of escaping. Codeless work needs settings to be
     * non-null with g true, and codeless setup enabled in FacebookSdk. A null settings counts as
     * disabled.
     */
    override fun b() {
        val settings = target as FetchedAppSettings?
        val appId = payload as String

        if (!CrashShieldHandler.b(CodelessManager::class.java)) {
            try {
                val codelessEventsEnabled = settings != null && settings.g
                val codelessSetupEnabled = FacebookSdk.getCodelessSetupEnabled()
                if (codelessEventsEnabled && codelessSetupEnabled) {
                    val manager = CodelessManager.a
                    if (!CrashShieldHandler.b(manager)) {
                        try {
                            // Starts the codeless session only once
                            if (!CodelessManager.h) {
                                // The flag is set before the task is queued, so later calls skip
                                // it even while the queued runnable for appId has not yet run.
                                CodelessManager.h = true
                                FacebookSdk.getExecutor().execute(com.facebook.appevents.a_2(appId, 1))
                            }
                        } catch (e: Throwable) {
                            CrashShieldHandler.a(manager, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashShieldHandler.a(CodelessManager::class.java, e)
            }
        }
    }

    /**
     * The activity must match request code 100 in its result handling. The picked item's query, id
     * and name prefill the editor, which gets the booking's locations.
     */
    override fun onCargoItemSelected(item: CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem) {
        val activity = target as SelectCargoItemsActivity
        val selected = payload as ArrayList<CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem>
        activity.startActivityForResult(
            EditCargoItemActivity.newIntent(activity, null, item.query, item.itemId, item.name, activity.locations),
            100
        )
    }

    override fun d(
        hint: Any
    ) {
        // Sentry calls this with an AnrV2Hint. Its timestamp is stored so the last reported ANR
        // can be recognised later.
        val cache = target as AndroidEnvelopeCache
        val options: SentryOptions = payload as SentryAndroidOptions
        val anrV2Hint = hint as AnrV2Integration.AnrV2Hint
        val timestamp = anrV2Hint.d
        options.getLogger().log(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", timestamp)

        val cacheOptions = cache.p
        val cacheDirPath = cacheOptions.getCacheDirPath()
        // With no cache directory nothing is written; the method only logs at DEBUG.
        if (cacheDirPath == null) {
            cacheOptions.getLogger().log(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written")
        } else {
            // FileOutputStream opens without append, so each call replaces the marker. For
            // timestamp 12345 the file holds the text 12345, encoded with AndroidEnvelopeCache.t.
            // Write failures are logged at ERROR and not rethrown.
            val file = File(cacheDirPath, "last_anr_report")
            try {
                FileOutputStream(file).use { stream ->
                    stream.write(timestamp.toString().toByteArray(AndroidEnvelopeCache.t))
                    stream.flush()
                }
            } catch (e: Throwable) {
                cacheOptions.getLogger().log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e)
            }
        }
    }

    override fun displayMessage(
        inAppMessage: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks
    ) {
        val display = target as com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay
        val activity = payload as Activity

        // Only one message is handled at a time: if display.y is already set, the trigger is
        // logged and dropped. Otherwise the message and callbacks are stored in y and z before
        // c(activity) runs, so they are already in place when it runs.
        if (display.y == null) {
            display.y = inAppMessage
            display.z = callbacks
            display.c(activity)
        } else {
            Logging.a("Active FIAM exists. Skipping trigger")
        }
    }

    override fun e(updatedModelFile: File) {
        val handler = target as ModelManager.TaskHandler
        val model = payload as Model

        // Model and file are stored before h runs, so the runnable sees the new pair. When h is
        // null they are stored and nothing runs.
        handler.g = model
        handler.f = updatedModelFile
        handler.h?.run()
    }

    override fun f(
        authorization: Authorization?, error: BraintreeException?
    ) {
        val client = target as BraintreeClient

        // Kind 4 forwards only a non-null authorization, wrapped with the event name in a
        // CallbackDispatcher of kind 1 and handed to client.c. A null authorization is dropped
        // along with error. Other kinds pass payload as a nullable ConfigurationCallback to
        // BraintreeClient.a, together with authorization and error unchanged.
        when (kind) {
            4 -> {
                val eventName = payload as String

                if (authorization != null) {
                    client.c(CallbackDispatcher(1, client, eventName, authorization))
                }
            }

            else -> BraintreeClient.a(client, payload as ConfigurationCallback?, authorization, error)
        }
    }

    override fun h() {
        val details = target as WaitingChatDetails
        val message = payload as String

        // Passes the chat details and message from the two fields straight on, with no checks of
        // its own.
        UTSUtil.c(details, message)
    }

    override fun i(scope: Scope) {
        val gestureListener = target as SentryGestureListener
        val transaction = payload as ITransaction

        // Does not act on the scope directly. It hands scope.d a CallbackDispatcher of kind 7 that
        // holds the gesture listener, the scope and the transaction.
        scope.d(CallbackDispatcher(7, gestureListener, scope, transaction))
    }

    override fun onResponse(response: JSONObject) {
        when (kind) {
            1 -> {
                val context = target as Context
                val handler = payload as CancelMenuHandler

                // Kind 1 expects a data object with title and message strings. If any of them is
                // missing, getJSONObject or getString throws JSONException before a dialog is
                // built.
                val data = response.getJSONObject("data")

                val builder = AlertDialog.Builder(context)
                val params: AlertController.AlertParams = builder.a
                params.e = data.getString("title")
                params.g = data.getString("message")
                // The cancel_fee_positive button gets no listener and cancel_fee_negative gets a
                // DismissDialogClickListener. params.m receives a MenuCloseCancelListener that
                // wraps the CancelMenuHandler from payload.
                builder.k(R.string.cancel_fee_positive, null)
                builder.g(R.string.cancel_fee_negative, DismissDialogClickListener())
                params.m = MenuCloseCancelListener(handler)

                builder.q()
            }

            else -> {
                val context = target as Context
                val onInitializedListener = payload as Runnable?

                // Save the domain name for future use, if needed
                if (response.getBoolean("status")) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. A missing status or domain key throws JSONException before the
                    // listener runs.
                    val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                    editor.putString("appDomainKey", response.getString("domain"))
                    editor.apply()
                }

                // The listener runs whether status was true or false, and is skipped when payload
                // is null.
                onInitializedListener?.run()
            }
        }
    }

    override fun onSuccess(response: Any) {
        val verifier = target as SafetyNetHandler
        val listener = payload as SafetyNetHandler.OnRecaptchaVerifiedListener
        val tokenResponse = response as SafetyNetApi.RecaptchaTokenResponse

        // A null tokenResult and an empty one both fall through to the snackbar. For example, ""
        // shows the snackbar, while "abc" goes to onRecaptchaVerified.
        tokenResponse.tokenResult?.takeIf(String::isNotEmpty)?.let {
            listener.onRecaptchaVerified(it)
        } ?: Snackbar
            .make(
                verifier.activity.rootView,
                "Invalid reCAPTCHA response. Try again.",
                Snackbar.LENGTH_SHORT
            )
            .i()
    }
}
