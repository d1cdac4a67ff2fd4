/*
 * On each sync emission, reloads the adapter from the current messages value, then tries a server
 * read update.
 */
package com.zoho.livechat.android.modules.messages.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ChatFragment.collectSyncedMessages() {
    chatViewModel.syncedMessagesFlow().collectLatest {
        val messages = chatViewModel.messagesFlow().value
        if (messages != null) {
            loadMessagesToAdapter(messages, true)
        }
        // Runs even when no messages are loaded yet.
        readMessageInServerIfPossible()
    }
}
