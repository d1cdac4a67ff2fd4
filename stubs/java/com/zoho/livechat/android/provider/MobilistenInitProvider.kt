// Stand-in for the live-chat SDK's start-up provider: holds the application, and serves the chat's pending push
// notifications (ZohoLDContract.PushNotification) to the content resolver.
package com.zoho.livechat.android.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class MobilistenInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let { setApplication(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("chid", "message"))
        synchronized(pushNotifications) { pushNotifications.forEach { cursor.addRow(arrayOf(it.first, it.second)) } }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        addPushNotification(values?.getAsString("chid") ?: return null, values.getAsString("message"))
        return uri
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        synchronized(pushNotifications) { pushNotifications.size.also { pushNotifications.clear() } }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/vnd.siq.push_notification"

    companion object {
        private var application: Application? = null
        private val pushNotifications = ArrayList<Pair<String, String?>>()

        @JvmStatic
        fun setApplication(app: Application) {
            application = app
        }

        @JvmStatic
        fun addPushNotification(chid: String, message: String?) {
            synchronized(pushNotifications) { pushNotifications.add(chid to message) }
        }

        @JvmStatic
        fun getApplicationInstance(): Application? = application

        /** The application (R8 name). */
        @JvmStatic
        fun a(): Application? = application

        /** The application context; the library must have been started. */
        fun getContext(): Context = application ?: error("The chat library has not been started")
    }
}
