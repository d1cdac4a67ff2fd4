package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the chat if needed, initializes the chat view and then runs the resume handling.
 */
internal suspend fun ChatFragment.initChatView() {
    // A missing chat ID throws before anything is loaded.
    val id = chatId ?: throw Exception("Chat id is empty")
    // Reloads if either value is missing; conversationId changes only when a chat is found.
    if (conversationId == null || salesIQChat == null) {
        salesIQChat = withContext(Dispatchers.IO) {
            // Load the chat off the main thread
            LiveChatUtil.getChat(id)
        }
        if (salesIQChat != null) {
            conversationId = salesIQChat?.convID
        }
    }

    initializeChatView()
    doOnResume()
}
