/*
 * Measures the file again from its URI, using 0 for a null URI, then launches shareConfirmation in
 * lifecycleScope without waiting for it.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import java.io.InputStream
import kotlinx.coroutines.launch

internal suspend fun ChatFragment.shareSelectedFile(
    fileName: String?,
    filePath: String?,
    inputStream: InputStream?,
    uri: Uri?
) {
    val fileSize = if (uri != null) getFileSize(uri) else 0L

    lifecycleScope.launch {
        shareConfirmation(filePath, inputStream, fileName, fileSize)
    }
}
