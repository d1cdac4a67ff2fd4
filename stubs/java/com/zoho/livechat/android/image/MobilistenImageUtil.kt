// Stand-in for the live-chat SDK's image saver: copies a chat image into the device's pictures.
package com.zoho.livechat.android.image

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File

object MobilistenImageUtil {
    /** Saves [image] (a File) to the pictures collection under its name, with [extension] when it has none. */
    @JvmStatic
    fun j(image: Any?, unused: Void?, context: Context, extension: Any?): Boolean {
        val file = image as? File ?: return false
        if (!file.exists()) return false
        val ext = extension?.toString().orEmpty()
        val name = if (file.name.contains('.') || ext.isEmpty()) file.name else file.name + "." + ext.trimStart('.')
        return try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/" + name.substringAfterLast('.', "jpeg").lowercase())
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            true
        } catch (e: Exception) {
            LiveChatUtil.log(e)
            false
        }
    }
}
