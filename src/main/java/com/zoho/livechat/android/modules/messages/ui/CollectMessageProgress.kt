/*
 * Collects batches of message progress and asks the adapter for a partial rebind of each matching
 * row, passing the payload type, message id and percent.
 */
package com.zoho.livechat.android.modules.messages.ui

internal suspend fun ChatFragment.collectMessageProgress() {
    chatViewModel.progressFlow.value.collect {
        it.forEach { progress ->
            val progressItemIndex = messagesAdapter?.items?.indexOfFirst { item -> item?.m() == progress.messageId } ?: -1
            if (progressItemIndex != -1) {
                messagesAdapter?.notifyItemChanged(progressItemIndex, listOf(MessagesAdapter.Payload.Progress, progress.messageId, progress.percent))
            }
        }
    }
}
