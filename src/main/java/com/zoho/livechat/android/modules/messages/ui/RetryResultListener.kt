package com.zoho.livechat.android.modules.messages.ui

/**
 * Receives a retry result; on success calls [ChatFragment.showFileSizeLimitDialog] with `null`.
 */
class RetryResultListener(private val fragment: ChatFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // A failed retry is ignored; only success opens the dialog.
        if (success) {
            fragment.showFileSizeLimitDialog(null)
        }
    }
}
