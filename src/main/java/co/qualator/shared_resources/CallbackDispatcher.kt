/*
 * Routes many unrelated library and screen callbacks through a single class: each callback method
 * casts the three stored values to the types that path needs, and a kind number picks the branch
 * in the methods that have more than one. Braintree configuration results queue an analytics write
 * and a delayed upload through WorkManager. reCAPTCHA results send password requests, and HTTP
 * responses either finish account deletion or fill a cargo weight drop-down. The remaining
 * overrides bind Sentry transactions to a scope, fill a scope before a throwable is passed on, and
 * forward ANR, options and transport scheduling callbacks. A caller must build each instance with
 * values of the types its callback expects, or the first cast throws a ClassCastException.
 */
package co.qualator.shared_resources

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.collection.arrayMapOf
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest

import co.qualator.shared_resources.models.CargoItem
import co.qualator.shared_resources.models.SignedInUser
import co.qualator.shared_resources.utils.CrashReportHandler
import co.qualator.shared_resources.utils.SafetyNetHandler
import co.qualator.shared_resources.utils.TextUtils
import co.qualator.shared_resources.utils.WebServerUtil
import co.qualator.shared_resources.views.DropDownEditText

import com.braintreepayments.api.AnalyticsUploadWorker
import com.braintreepayments.api.AnalyticsWriteToDbWorker
import com.braintreepayments.api.Authorization
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.Configuration
import com.braintreepayments.api.ConfigurationCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.material.textfield.TextInputLayout

import io.sentry.IHub
import io.sentry.ILogger
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.TransactionFinishedCallback
import io.sentry.android.core.ANRWatchDog
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.AnrIntegration
import io.sentry.android.core.ApplicationNotResponding
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * The three values are untyped on purpose, so one class can serve every interface; only
 * onRecaptchaVerified, onResponse and accept read kind.
 */
class CallbackDispatcher(
	val kind: Int,
	val target: Any?,
	val payload: Any?,
	val helper: Any?
) : SafetyNetHandler.OnRecaptchaVerifiedListener,
	CommonHttpConnection.OnRequestResponseListener,
	ScopeCallback,
	ConfigurationCallback,
	SynchronizationGuard.CriticalSection<Any?>,
	TransactionFinishedCallback,
	Scope.IWithTransaction,
	ANRWatchDog.ANRListener,
	Sentry.OptionsConfiguration<SentryOptions>
{
	override fun onResult(configuration: Configuration?, error: Exception?)
	{
		// Each bare `as` statement smart-casts the property for the rest of the method, and a
		// mismatched type throws before any work is queued.
		target as BraintreeClient
		payload as String
		helper as Authorization
		// Nothing is queued when there is no configuration or its flag is false; the error
		// argument is never read.
		if (configuration == null || !configuration.f) {
			return
		}
		val client = target.e
		val timestamp = System.currentTimeMillis()
		client.e = configuration.d
		// Write analytics event
		val prefixedEventName = "android.$payload"
		val writeToDbRequest = OneTimeWorkRequest
			.Builder(AnalyticsWriteToDbWorker::class.java)
			.setInputData(
				Data.Builder()
					.putString("authorization", helper.toString())
					.putString("eventName", prefixedEventName)
					.putLong("timestamp", timestamp)
					.build()
			).build()
		// APPEND_OR_REPLACE chains each new write after any pending one under the same unique
		// name, so events queue up in order instead of replacing each other.
		client.c.enqueueUniqueWork(
			"writeAnalyticsToDb",
			ExistingWorkPolicy.APPEND_OR_REPLACE,
			Collections.singletonList(writeToDbRequest)
		)

		// Upload analytics batch
		val uploadRequest = OneTimeWorkRequest
			.Builder(AnalyticsUploadWorker::class.java)
			.setInitialDelay(30L, TimeUnit.SECONDS)
			.setInputData(
				Data.Builder()
					.putString("authorization", helper.toString())
					.putString("configuration", configuration.j)
					.putString("sessionId", target.c)
					.putString("integration", target.b)
					.build()
			)
			.build()
		// KEEP drops this request while an upload is already pending, so one delayed upload covers
		// a whole burst of events.
		client.c.enqueueUniqueWork(
			"uploadAnalytics",
			ExistingWorkPolicy.KEEP,
			Collections.singletonList(uploadRequest)
		)
	}

	/** Activities */
	override fun onRecaptchaVerified(response: String)
	{
		// Kind 0 changes the password of the signed-in user; any other kind sends a password
		// recovery email.
		when (kind) {
			0 -> {
				this.target as BaseEditPasswordActivity
				this.payload as String
				this.helper as String
				val params = arrayMapOf<String, Any?>(
					"user_id" to target.signedInUser!!.userId,
					"current_password" to payload,
					"new_password" to helper,
					"google_recaptcha" to response
				)
				// The double-bang operators require the activity to have a signed-in user and a
				// connection before the reCAPTCHA completes.
				target.connection!!.sendRequest(
					target, "user/edit_password", "POST",
					params, ActivityCallbackListener(target, 1), target.progressView
				)
			}
			else -> {
				this.target as ForgotPasswordActivity
				this.payload as String
				this.helper as CommonHttpConnection
				val params = arrayMapOf<String, Any?>(
					"email" to payload,
					"google_recaptcha" to response
				)
				// Here the helper is the connection, and no progress view is passed.
				helper.sendRequest(
					target, "user/recover_password_mobile", "POST",
					params, ActivityCallbackListener(target, 2), null
				)
			}
		}
	}

	/**
	 * Handles the API's response on deleting the account
	 * and on retrieving the "cargo weight list"
	 */
	override fun onResponse(response: JSONObject)
	{
		// Kind 1 handles the account deletion reply; any other kind handles the cargo weight list.
		when (kind) {
			1 -> {
				this.target as BaseHelpFragment
				this.helper as Class<*>
				// getBoolean throws a JSONException when the response has no "status" key.
				if (response.getBoolean("status")) {
					// The stored user and app domain are cleared before the new screen starts, so
					// it opens with no session.
					SignedInUser.clearSignedInUser(target.activity)
					WebServerUtil.clearAppDomain(target.activity)
					target.activity.supportFinishAfterTransition()
					val intent = Intent(target.activity, helper)
					// CLEAR_TASK together with NEW_TASK makes the helper activity the root of a
					// fresh task, so Back cannot return to the signed-in screens.
					intent.apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
					target.startActivity(intent)
				} else {
					val defaultMsg = "Unable to delete account. Try again later."
					// The server message is preferred, and the default is used only when the key
					// is missing.
					val msg = TextUtils.ensureEndsWithPeriod(response.optString("message", defaultMsg))
					val builder = AlertDialog.Builder(target.activity).setMessage(msg)
						.setNegativeButton(R.string.ok, null)
					builder.show()
				}
			}
			else -> {
				this.target as EditCargoItemActivity
				this.payload as DropDownEditText
				this.helper as TextInputLayout
				if (response.getBoolean("status")) {
					val cargoItemsArray = response.getJSONArray("cargo_weight_list")
					val length = cargoItemsArray.length()
					// The list is presized to the array length, and an empty array gives an empty
					// drop-down.
					val cargoItems = ArrayList<DropDownEditText.Item>(length)
					for (i in 0 until length) {
						val cargoWeight = CargoItem.EstimatedWeight(cargoItemsArray.getJSONObject(i))
						cargoItems.add(DropDownEditText.Item(cargoWeight, cargoWeight.weightText, null))
					}
					// The hint may be null, in which case setItemsWithHint receives a null title.
					val title = helper.hint as String?
					payload.setItemsWithHint(title, cargoItems)
				} else {
					val defaultMsg = "Unable to list cargo weight. Try again later."
					val builder = AlertDialog.Builder(target).apply {
						setMessage(defaultMsg)
						setNegativeButton(R.string.ok, null)
						setOnDismissListener(FinishOnDismissListener(target, 1))
					}
					builder.show()
					val e = IllegalStateException(
						"Unable to list cargo weight\nresponse: $response"
					)
					CrashReportHandler.logException(target.javaClass, e)
				}
			}
		}
	}

	override fun accept(transaction: ITransaction?)
	{
		// Kind 4 serves the activity lifecycle integration and any other kind serves the gesture
		// listener; in both, the helper is bound only when the scope holds no transaction yet.
		if (kind == 4) {
			target as ActivityLifecycleIntegration
			payload as Scope
			helper as ITransaction
			// The argument is the transaction already in the scope, so a non-null value means the
			// helper is left unbound and only logged.
			if (transaction == null) {
				payload.setTransaction(helper)
			} else {
				// The safe calls skip logging when either receiver is null.
				target.s?.logger?.log(
					SentryLevel.DEBUG,
					"Transaction '%s' won't be bound to the Scope since there's one already in there.",
					helper.name
				)
			}
		} else {
			target as SentryGestureListener
			payload as Scope
			helper as ITransaction
			if (transaction == null) {
				payload.setTransaction(helper)
			} else {
				target.c.logger.log(
					SentryLevel.DEBUG,
					"Transaction '%s' won't be bound to the Scope since there's one already in there.",
					helper.name
				)
			}
		}
	}

	override fun execute(transaction: ITransaction)
	{
		val integration = target as ActivityLifecycleIntegration
		val activityRef = payload as WeakReference<*>
		val activityName = helper as String
		ActivityLifecycleIntegration.d(integration, activityRef, activityName, transaction)
	}

	override fun run(scope: Scope)
	{
		target as Class<*>
		@Suppress("UNCHECKED_CAST")
		payload as Map<String, Any>?
		helper as Throwable
		// Tag the report with the reporting class
		val module = target.simpleName
		scope.h.put("class", module)
		scope.k.scopeObservers.forEach {
			it.a(module)
			it.c(scope.h)
		}
		// The level is always WARNING, whatever throwable is reported.
		val level = SentryLevel.WARNING
		scope.a = level
		// Each observer is told about every scope change right after it is made, in the same
		// order.
		scope.k.scopeObservers.forEach { it.i(level) }

		// Attach the extra app data, if any
		if (!payload.isNullOrEmpty()) {
			scope.p.put("app extras", payload)
			scope.k.scopeObservers.forEach { it.e(scope.p) }
		}
		// This runs only after the scope has been filled.
		Sentry.b().o(helper)
	}

	override fun onAppNotResponding(anr: ApplicationNotResponding)
	{
		AnrIntegration.d(
			target as AnrIntegration,
			payload as IHub,
			helper as SentryAndroidOptions, anr
		)
	}

	override fun configure(options: SentryOptions)
	{
		@Suppress("UNCHECKED_CAST")
		SentryAndroid.a(
			target as ILogger,
			payload as Context,
			helper as Sentry.OptionsConfiguration<SentryAndroidOptions>,
			options as SentryAndroidOptions
		)
	}

	/** [SynchronizationGuard] */
	override fun execute(): Any?
	{
		target as DefaultScheduler
		payload as TransportContext
		helper as EventInternal
		target.d.d1(payload, helper)
		target.a.a(payload, 1)
		// The critical section has no result, so null is returned to the guard.
		return null
	}
}
