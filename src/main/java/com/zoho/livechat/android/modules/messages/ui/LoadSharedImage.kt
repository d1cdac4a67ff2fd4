package com.zoho.livechat.android.modules.messages.ui

import android.graphics.drawable.Drawable
import com.zoho.livechat.android.utils.ImageUtils
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

/**
 * Saves [stream] to a file named from [messageTime] and [fileName], stores that file in
 * [sharedImageFile] and a [Drawable] created from its path in [sharedImageDrawable]
 * (`null` when no file could be written).
 */
internal fun ChatFragment.loadSharedImage(
    sharedImageFile: Ref.ObjectRef<File?>,
    stream: InputStream,
    fileName: String,
    messageTime: Long,
    sharedImageDrawable: Ref.ObjectRef<Drawable?>,
) {
    val imageFileName = ImageUtils.buildFileName(messageTime, fileName)
    val file = ImageUtils.saveStreamToFile(stream, imageFileName)
    // The Ref is overwritten even with null, so an earlier file never survives a failed save.
    sharedImageFile.element = file
    // Stays null without a file; createFromPath can also return null when the image cannot be
    // decoded.
    sharedImageDrawable.element =
        if (sharedImageFile.element != null && sharedImageFile.element!!.absolutePath != null) {
            Drawable.createFromPath(sharedImageFile.element!!.absolutePath)
        } else {
            null
        }
}
