// Stand-in for the live-chat SDK's file and image helpers: chat files live under the app's files/siq_images.
package com.zoho.livechat.android.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Size
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.io.InputStream

object ImageUtils {
    private const val MAX_SIDE = 1280

    private fun directory(): File {
        val base = MobilistenInitProvider.getApplicationInstance()?.filesDir ?: File(System.getProperty("java.io.tmpdir"))
        return File(base, "siq_images").apply { mkdirs() }
    }

    @JvmStatic
    fun buildFileName(time: Long, name: String?): String = time.toString() + "_" + (name ?: "file")

    @JvmStatic
    fun getFileName(time: Long, name: String?): String = buildFileName(time, name)

    @JvmStatic
    fun getImageFileName(time: Long, name: String?): String =
        buildFileName(time, name?.substringBeforeLast('.') ?: "image") + ".jpg"

    /** The display name behind a picked or captured Uri. */
    @JvmStatic
    fun getFileName(uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "content") {
            try {
                MobilistenInitProvider.getApplicationInstance()?.contentResolver
                    ?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                    }
            } catch (e: Exception) {
                LiveChatUtil.log(e)
            }
        }
        return uri.lastPathSegment
    }

    @JvmStatic
    fun getImageFile(name: String?): File = File(directory(), name ?: "image_${System.currentTimeMillis()}.jpg")

    /** Where a downloaded attachment of a message is kept. */
    @JvmStatic
    fun g(time: Long, name: String?): File = File(directory(), buildFileName(time, name))

    @JvmStatic
    fun getDimension(width: Int, height: Int): Size = Size(width, height)

    /** Decodes the image, scaled down so that no side is over 1280 px. */
    @JvmStatic
    fun getBitmap(width: Int, height: Int, path: String): Bitmap? {
        var sample = 1
        while (width / sample > MAX_SIDE || height / sample > MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    @JvmStatic
    fun saveToFile(stream: InputStream, name: String?): File? = try {
        val file = getImageFile(name)
        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        LiveChatUtil.log(e)
        null
    }

    @JvmStatic
    fun saveStreamToFile(stream: InputStream, name: String?): File? = saveToFile(stream, name)
}
