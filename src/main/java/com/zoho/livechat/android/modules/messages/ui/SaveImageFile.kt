/*
 * Re-encodes a source image as a full-quality JPEG, named from the message time and file name, and
 * deletes the source on success. Results leave through the two Ref holders: the new file or null,
 * and its length or 0. A missing or empty source, or any exception, yields null and 0.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.internal.Ref

internal fun saveImageFile(
    fileRef: Ref.ObjectRef<File?>,
    sourceFile: File?,
    fileName: String?,
    messageTime: Long?,
    fileSizeRef: Ref.LongRef,
) {
    // A null messageTime throws here, before any file work and without setting either ref.
    val targetName = ImageUtils.getImageFileName(messageTime!!, fileName)
    var resultFile: File? = null

    if (sourceFile != null && sourceFile.exists() && sourceFile.length() > 0) {
        var fos: FileOutputStream? = null
        var fis: FileInputStream? = null
        try {
            val opts = BitmapFactory.Options()
            // This first pass reads only width and height into opts, which getBitmap then uses.
            opts.inJustDecodeBounds = true
            opts.inInputShareable = false
            fis = SentryFileInputStream.Factory.create(
                FileInputStream(sourceFile.absolutePath),
                sourceFile.absolutePath
            )
            BitmapFactory.decodeFileDescriptor(fis.fd, null, opts)
            // Held strongly until it is compressed.
            val bitmap = ImageUtils.getBitmap(opts.outWidth, opts.outHeight, sourceFile.absolutePath)
            val target = ImageUtils.getImageFile(targetName)
            // Any existing file with the target name is replaced.
            if (target.exists()) target.delete()
            target.createNewFile()
            fos = SentryFileOutputStream.Factory.create(
                FileOutputStream(target.absolutePath),
                target.absolutePath
            )
            // Runs only if compress wrote the image. On failure the source is kept.
            if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                sourceFile.delete()
                resultFile = target
            }
        } catch (e: Exception) {
            // Any failure, including a null bitmap, is logged and leaves resultFile null.
            LiveChatUtil.log(e)
        } finally {
            // Each stream closes in its own try, so a failing close still lets the other close.
            try {
                fos?.close()
            } catch (e: IOException) {
                LiveChatUtil.log(e)
            }
            try {
                fis?.close()
            } catch (e: IOException) {
                LiveChatUtil.log(e)
            }
        }
    }

    fileRef.element = resultFile
    fileSizeRef.element = resultFile?.length() ?: 0L
}
