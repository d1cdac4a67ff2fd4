package com.zoho.livechat.android.modules.messages.ui

import android.content.Intent
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.handleActivityResult(data: Intent?) {
    val uri = data?.data
    // Shadows the data parameter; below, data holds the file path.
    val data = MobilistenUtil.File.getRealPath(uri)
    val fileName = ImageUtils.getFileName(uri)
    try {
        // The check is strict, so a file of exactly 50,000,000 bytes is rejected.
        val fileSize = getFileSize(uri)
        // Only non-empty files below the size limit are shared
        if (fileSize > 0L && fileSize < 50000000L) {
            val stream = openUriStream(uri)

            // Both branches switch to the main thread for UI work.
            withContext(Dispatchers.Main) {
                shareSelectedFile(fileName, data, stream, uri)
            }
        } else {
            withContext(Dispatchers.Main) {
                showFileSizeLimit()
            }
        }
    } catch (e: Exception) {
        LiveChatUtil.log(e)
    }
}
