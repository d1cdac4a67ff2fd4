/*
 * Turns the cached image URI into a File: from API 24 by its file name through ImageUtils, before
 * that from the URI path, giving null without one.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.os.Build
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File

internal fun loadImageFile(): File? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        ImageUtils.getImageFile(ImageUtils.getFileName(SalesIQCache.imageUri))
    } else {
        SalesIQCache.imageUri.path?.let { File(it) }
    }
}
