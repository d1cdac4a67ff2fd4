package com.zoho.livechat.android.modules.messages.ui

// Opens the file-size limit dialog on the main thread.
class ShareFileSendCoroutine(private val fragment: ChatFragment) {
    /**
     * Touches the UI, so ShareFileCoroutine calls it inside Dispatchers.Main.
     */
    operator fun invoke() {
        fragment.showFileSizeLimitDialog(null)
    }
}
