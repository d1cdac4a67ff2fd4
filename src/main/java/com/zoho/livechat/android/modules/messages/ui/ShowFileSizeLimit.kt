/*
 * Shows the file size limit dialog with a click listener that does nothing.
 */
package com.zoho.livechat.android.modules.messages.ui

internal suspend fun ChatFragment.showFileSizeLimit() {
    run {
        showFileSizeLimitDialog(ButtonClickListener {
        })
    }
}
