/*
 * Runs synchronously on the calling thread and reports only through the two holders, which the
 * caller reads afterwards. fileRef is always overwritten with the save result. drawableRef is set
 * only when that result is non-null.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.drawable.Drawable
import com.zoho.livechat.android.utils.ImageUtils
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

// Copies the shared stream into a local file and loads it as the preview image.
class ShareConfirmationPreviewCoroutine(
    private val fileRef: Ref.ObjectRef<File?>,
    private val inputStream: InputStream,
    private val fileName: String?,
    private val messageTime: Long,
    private val drawableRef: Ref.ObjectRef<Drawable?>
) {
    operator fun invoke() {
        fileRef.element = ImageUtils.saveToFile(inputStream, ImageUtils.getFileName(messageTime, fileName))
        fileRef.element?.let { file ->
            drawableRef.element = Drawable.createFromPath(file.absolutePath)
        }
    }
}
