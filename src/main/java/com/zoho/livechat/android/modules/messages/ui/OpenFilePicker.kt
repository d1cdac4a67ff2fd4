package com.zoho.livechat.android.modules.messages.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the system Intent.GET_CONTENT file picker. Catches the case when no
 * file manager is installed and prompts the user to do so.
 */
internal suspend fun ChatFragment.openFilePicker() {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "*/*"
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    try {
        // ActivityNotFoundException thrown inside this block is caught below and turned into a
        // toast.
        withContext(Dispatchers.IO) { startFileChooser(intent) }
    } catch (ex: ActivityNotFoundException) {
        Toast.makeText(activity, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
    }
}
