// Stand-in for the live-chat SDK's MobilistenUtil: toasts and file facts.
package com.zoho.livechat.android.utils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.Toast
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MobilistenUtil {
    /** Shows the string resource as a toast. */
    @JvmStatic
    fun d(textId: Int, duration: Int) = showToast(textId, duration)

    /** Shows the text as a toast. */
    @JvmStatic
    fun e(duration: Int, text: Any?) = showToast(text, duration)

    @JvmStatic
    fun showToast(text: Any?, duration: Int) {
        val context = MobilistenInitProvider.getApplicationInstance() ?: return
        Handler(Looper.getMainLooper()).post {
            if (text is Int) Toast.makeText(context, text, duration).show()
            else Toast.makeText(context, text?.toString(), duration).show()
        }
    }

    object File {
        /** The file's last-modified date, or today for a Uri that has none. */
        @JvmStatic
        fun getFileDate(uri: Any?): String {
            val path = (uri as? Uri)?.let { getRealPath(it) ?: ImageUtils.getImageFile(ImageUtils.getFileName(it)).path }
            val time = path?.let { java.io.File(it).lastModified() }?.takeIf { it > 0 } ?: System.currentTimeMillis()
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
        }

        /** The file path behind a Uri, when there is one. */
        @JvmStatic
        fun getRealPath(uri: Uri?): String? {
            uri ?: return null
            if (uri.scheme == null || uri.scheme == "file") return uri.path
            return try {
                MobilistenInitProvider.getApplicationInstance()?.contentResolver
                    ?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                        if (it.moveToFirst() && it.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) it.getString(0) else null
                    }
            } catch (e: Exception) {
                null
            }
        }
    }
}
