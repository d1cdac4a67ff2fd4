package co.qualator.shared_resources.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.preference.PreferenceManager

import androidx.appcompat.app.AlertDialog
import androidx.collection.ArrayMap

import co.qualator.customer.EditPaymentMethodActivity
import co.qualator.customer.adapters.DefaultLoadSignedUserListener
import co.qualator.shared_resources.BaseActivity
import co.qualator.shared_resources.R
import co.qualator.shared_resources.CommonHttpConnection
import co.qualator.shared_resources.utils.CrashReportHandler
import co.qualator.shared_resources.utils.ParcelableUtils

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.exception.InvalidVisitorIDException
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.salesiqembed.ZohoSalesIQ
import com.zoho.salesiqembed.android.tracking.UTSUtil

import io.branch.referral.Branch
import io.sentry.Sentry
import io.sentry.protocol.User as SentryUser

import java.io.Serializable
import java.lang.reflect.Modifier
import java.text.DateFormat
import java.text.ParseException

import org.json.JSONException
import org.json.JSONObject

/**
 * This model represents a signed-in [User].
 */
open class SignedInUser : User, Serializable {

    /**
     * User email.
     */
    @SerializedName("email")
    val email: String

    /**
     * User password. Transient, so it is never written to the stored user; a user loaded from
     * preferences has none.
     */
    @SerializedName("password")
    @Transient
    val password: String?

    /**
     * User ID.
     */
    @SerializedName("userId")
    var userId: Long = 0
        /**
         * The setter is private, so only JSON updates and parcel reads change the id.
         */
        private set

    /**
     * Payment method availability.
     */
    @SerializedName("paymentMethod")
    var paymentMethod = false
        private set

    /**
     * Birth date.
     */
    @SerializedName("birthSimpleDate")
    private var birthSimpleDate: SimpleDate? = null

    /**
     * Constructor method.
     */
    @Throws(JSONException::class)
    constructor(
        activity: BaseActivity?,
        json: JSONObject,
        email: String,
        password: String,
    ) : super(0) {
        // This fills the inherited fields first; the three-argument call below parses them again
        // and then reads this class's own keys.
        updateFromJson(json)
        // Leading and trailing characters up to the space character are stripped, control
        // characters included.
        this.email = email.trim { it <= ' ' }
        this.password = password
        // With save false, construction never writes preferences or runs identifyUser.
        updateFromJson(activity, json, false)
    }

    /**
     * Constructor to be used with Parcelable.
     *
     * @param parcel source of the source to the member variables.
     */
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : super(parcel) {
        // Reads must follow the order used in writeToParcel after the parent's data; a null email
        // here throws.
        email = parcel.readString()!!
        password = parcel.readString()
        userId = parcel.readLong()
        // The boolean travels as an int, 1 for true and 0 for false.
        paymentMethod = parcel.readInt() != 0
        birthSimpleDate = ParcelableUtils.readParcelable(parcel, SimpleDate.CREATOR)
    }

    /**
     * Update the user data.
     *
     * @param activity activity
     * @param json     json
     * @param save     whether to save in shared perferences or not
     */
    @Throws(JSONException::class)
    fun updateFromJson(activity: BaseActivity?, json: JSONObject, save: Boolean) {
        super.updateFromJson(json)
        // Both a missing key and a JSON null yield null, so the previous birth date is kept.
        val birthDate =
            if (!json.isNull("birthDate")) json.optString("birthDate").trim { it <= ' ' } else null
        // A missing user_id throws here, after the inherited fields were already updated but
        // before paymentMethod and birth date.
        userId = json.getLong("user_id")
        paymentMethod = json.optBoolean("hasPaymentMethod", false)
        // Blank or unparsable dates leave birthSimpleDate as it was; a parse failure is only
        // logged.
        if (!birthDate.isNullOrEmpty()) {
            try {
                birthSimpleDate = SimpleDate(birthDate)
            } catch (e: ParseException) {
                CrashReportHandler.logException(javaClass, e)
            } catch (e: IllegalArgumentException) {
                CrashReportHandler.logException(javaClass, e)
            }
        }

        // Save user
        if (activity != null && save) {
            // Saving also runs identifyUser, because saveToPreferences calls it.
            saveToPreferences(activity)
        }
    }

    /**
     * Update the payment method availability.
     *
     * @param activity activity
     * @param json     json
     */
    fun updatePaymentMethod(activity: EditPaymentMethodActivity, json: JSONObject) {
        // A missing or null key counts as no payment method, and the result is always saved.
        paymentMethod = !json.isNull("hasPaymentMethod") && json.optBoolean("hasPaymentMethod")
        // Save to shared preferences
        saveToPreferences(activity)
    }

    /**
     * Identify a user in analytics.
     *
     * @param context context
     */
    fun identifyUser(context: Context) {
        // Identify user in the crash reporting
        val userId = userId.toString()
        // If either name part is null, the template inserts the text "null".
        val name = "$firstName $lastName"
        val email = email
        // The Sentry scope is process-wide, so this replaces any previously identified user.
        Sentry.configureScope { scope ->
            val sentryUser = SentryUser()
            sentryUser.id = this.userId.toString()
            sentryUser.username = "$firstName $lastName"
            sentryUser.email = this.email
            scope.user = sentryUser
        }

        // Set new user id in facebook
        AppEventsLogger.setUserID(userId)

        // Give the user data to the advanced matching
        AppEventsLogger.setUserData(
            email,
            firstName,
            lastName,
            mobileNumber,
            birthSimpleDate?.formatDate(),
            null,
            null,
            null,
            null,
            null,
        )

        // Set the user id in the firebase analytics
        FirebaseAnalytics.getInstance(context).setUserId(userId)

        // Set the user id in branch analytics
        Branch.m().x(userId)

        // Update sales iq visitor as well
        synchronized(ZohoSalesIQ.visitorDataUpdateSynchronizeLock) {
            // Only a name with visible characters is pushed; two empty names give " ", which is
            // skipped.
            if (name.trim { it <= ' ' }.isNotEmpty()) {
                SalesIQCache.n = name
                UTSUtil.updateName(name)
            }
        }
        ZohoSalesIQ.Visitor.b(email)
        val phone = mobileNumber
        // A null or blank phone is not sent.
        if (phone != null && phone.trim { it <= ' ' }.isNotEmpty()) {
            ZohoLiveChat.Visitor.d(phone)
            UTSUtil.updatePhone(phone)
        }

        // Register the visitor
        try {
            // The visitor id is the prefix plus the numeric id, e.g. 42 becomes "goshare42". A
            // rejected id is only logged, and the custom info below is still set.
            @Suppress("DEPRECATION")
            ZohoLiveChat.registerVisitor("goshare$userId")
        } catch (e: InvalidVisitorIDException) {
            CrashReportHandler.logException(javaClass, e)
        }

        // Add custom visitor info
        ZohoSalesIQ.Visitor.a("User ID", userId)
        ZohoSalesIQ.Visitor.a("User Type", "Customer")
    }

    /**
     * Register push token in the server.
     *
     * @param context:          context
     * @param token:            push token
     * @param connection:        http connection
     * @param onExpiredClientListener:    expired client listener from the http connection
     * @param onSendNotificationTokenListener: callback in which the server will be notified
     */
    fun registerPushToken(
        context: Context,
        token: String?,
        connection: CommonHttpConnection,
        onExpiredClientListener: CommonHttpConnection.OnExpiredClientListener,
        onSendNotificationTokenListener: OnSendNotificationTokenListener?,
    ) {
        // Send http request
        val postParams = ArrayMap<String, Any?>()
        // The token may be null and is sent as given.
        postParams["user_id"] = userId
        postParams["mobile_id"] = token
        connection.requestWithParams(
            context,
            "user/update_android_id",
            "POST",
            postParams,
            if (onSendNotificationTokenListener != null) {
                { onSendNotificationTokenListener.onSuccess() }
            } else {
                // Without a listener, success and failure are both silently ignored.
                null
            },
            onExpiredClientListener,
            if (onSendNotificationTokenListener != null) {
                { onSendNotificationTokenListener.onResult(false) }
            } else {
                // Failure reports onResult(false); success calls only onSuccess.
                null
            },
            null,
            false,
        )

        // Register the push token in facebook
        AppEventsLogger.setPushNotificationsRegistrationId(token)
    }

    /**
     * Save user data into shared preferences.
     */
    fun saveToPreferences(activity: BaseActivity) {
        // Save user in shared preferences
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = preferences.edit()
        val builder = GsonBuilder()
        // This builder setup must stay identical to the one in loadFromPreferences, or stored
        // users will no longer read back.
        builder.setDateFormat(DateFormat.FULL, DateFormat.FULL)
        // Transient and static fields are left out of the stored JSON.
        builder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        val gson = builder.create()
        // Fields are stored under their @SerializedName keys; renaming one leaves old entries at
        // the default, so a userId of 0 clears the user on the next load.
        editor.putString(SIGNED_IN_KEY, gson.toJson(this))
        // apply writes asynchronously, so a read right after sees the in-memory value.
        editor.apply()

        // Identify the user in analytics
        identifyUser(activity)
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    final override fun describeContents(): Int {
        // No file descriptors are written.
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
     */
    @Suppress("DEPRECATION")
    final override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parent data goes first; the Parcel constructor reads in this same order.
        super.writeToParcel(dest, flags)
        dest.writeString(email)
        dest.writeString(password)
        dest.writeLong(userId)
        dest.writeInt(if (paymentMethod) 1 else 0)
        ParcelableUtils.writeParcelable(dest, birthSimpleDate)
    }

    /**
     * Listener that will notify the registration status.
     */
    interface OnSendNotificationTokenListener {
        fun onSuccess()
        /**
         * onResult is only ever called with false here.
         */
        fun onResult(success: Boolean)
    }

    /**
     * Listener that will notify when user is loaded, will
     * return load fail.
     */
    interface OnLoadListener {
        fun onUserLoaded(user: SignedInUser)
        fun onLoadFailed()
    }

    companion object {
        // Shared preferences key
        private const val SIGNED_IN_KEY = "settingsSignedInKey"

        /**
         * Load user from shared preferences.
         *
         * @param context context
         * @return user
         */
        @JvmStatic
        fun loadFromPreferences(context: Context): SignedInUser? {
            // Get from shared preferences
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // With no stored entry, null is returned and analytics are left untouched.
            if (preferences.contains(SIGNED_IN_KEY)) {
                // Build gson
                val builder = GsonBuilder()
                // This must match the builder setup in saveToPreferences.
                builder.setDateFormat(DateFormat.FULL, DateFormat.FULL)
                builder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                val gson = builder.create()

                // Extract user
                val user =
                    gson.fromJson<SignedInUser>(
                        preferences.getString(
                            SIGNED_IN_KEY,
                            null,
                        ),
                        SignedInUser::class.java,
                    )
                // Basic values check for data integrity
                if (user.firstName == null || user.email == null || user.userId == 0L) {
                    // Gson can leave non-null fields null, so any missing required value or a zero
                    // id removes the stored entry.
                    clearSignedInUser(context)
                    return null
                }
                // Identify user in analytics
                user.identifyUser(context)
                // Each successful load runs identifyUser again.
                return user
            }
            return null
        }

        /**
         * Load user [Static] method.
         *
         * @param context       context
         * @param listener      listener notified of the result
         */
        @JvmStatic
        @Suppress("MemberVisibilityCanBePrivate")
        fun loadSignedInUser(context: Context, listener: DefaultLoadSignedUserListener) {
            // Try to load signed in user
            val user = loadFromPreferences(context)

            // Should not happen, inform the user with a dialog
            if (user == null) {
                // The context must be able to host a dialog, e.g. an Activity.
                val builder = AlertDialog.Builder(context)
                builder.setTitle("No user data found")
                builder.setMessage("Sign in and retry.")
                builder.k(R.string.ok, null)
                // Failure is reported only when the dialog is dismissed, not when it is shown.
                builder.setOnDismissListener {
                    listener.onLoadFailed()
                }
                builder.show()
                CrashReportHandler.logException(
                    SignedInUser::class.java,
                    IllegalStateException("Failed to load SignedInUser within context"),
                )
                // onUserLoaded is never called on this path.
                return
            }
            listener.onUserLoaded(user)
        }

        /**
         * Clear the data of the signed-in user.
         */
        @JvmStatic
        fun clearSignedInUser(context: Context) {
            // Clear data of the signed in user
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = preferences.edit()
            // Only the stored entry is removed; SignedInUser objects already in memory stay as
            // they are.
            editor.remove(SIGNED_IN_KEY)
            // Analytics are reset even when no user was stored.
            editor.apply()

            // Reset user in the crash reporting
            Sentry.configureScope { scope -> scope.user = null }

            // Reset user ID from the firebase analytics
            FirebaseAnalytics.getInstance(context).setUserId(null)

            // Reset user id in branch analytics
            Branch.m().s()

            // Unregister sales iq visitor
            ZohoLiveChat.unregisterVisitor(context)
        }

        /**
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SignedInUser> = object : Parcelable.Creator<SignedInUser> {
            override fun createFromParcel(parcel: Parcel): SignedInUser {
                return SignedInUser(parcel)
            }

            override fun newArray(i: Int): Array<SignedInUser?> {
                // The slots start as null; callers fill them.
                return arrayOfNulls(i)
            }
        }
    }
}
