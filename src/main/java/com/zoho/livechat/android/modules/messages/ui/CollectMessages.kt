/*
 * Feeds each emitted message list into the adapter, then attempts a server read update.
 */
package com.zoho.livechat.android.modules.messages.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun ChatFragment.collectMessages() {
    chatViewModel.messagesFlow().collectLatest {
        // Null emissions skip both steps.
        it ?: return@collectLatest
        loadMessagesToAdapter(it, true)
        readMessageInServerIfPossible()
    }
}
