// Stand-in for the live-chat SDK's attachment downloader: copies a message's file (a local or content Uri) into place.
package com.zoho.livechat.android.utils

import android.net.Uri
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class FileDownloader private constructor() {
    private val done = HashSet<String>()

    /** Copies [url] into [target] on a worker thread; [size] is the expected length (0 when unknown). */
    fun a(chatKey: String?, messageTime: String?, url: String?, target: File, size: Long) {
        Thread {
            try {
                val uri = Uri.parse(url ?: return@Thread)
                // Only file and content Uris are copied here; any other scheme, such as https, is
                // logged and skipped, whereas the SDK downloads attachments from the server.
                val input: InputStream? = when (uri.scheme) {
                    null, "file" -> FileInputStream(uri.path!!)
                    "content" -> MobilistenInitProvider.getApplicationInstance()?.contentResolver?.openInputStream(uri)
                    else -> null
                }
                if (input == null) {
                    LiveChatUtil.log("No local source for $url")
                    return@Thread
                }
                input.use { i -> target.outputStream().use { i.copyTo(it) } }
                if (size <= 0 || target.length() == size) synchronized(done) { done.add("$chatKey/$messageTime") }
            } catch (e: Exception) {
                LiveChatUtil.log(e)
            }
        }.start()
    }

    fun isDownloaded(chatKey: String?, messageTime: String?): Boolean = synchronized(done) { "$chatKey/$messageTime" in done }

    companion object {
        private val instance by lazy { FileDownloader() }

        @JvmStatic
        fun b(): FileDownloader = instance
    }
}
