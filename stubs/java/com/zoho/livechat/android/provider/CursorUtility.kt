// Stand-in for the live-chat SDK's conversation store writes.
package com.zoho.livechat.android.provider

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

object CursorUtility {
    private fun repository(): ConversationsRepository? =
        MobilistenInitProvider.getApplicationInstance()?.let { ConversationsRepository.getInstance(application = it) }

    /** Forgets the chat's end timer. */
    @JvmStatic
    fun clearEndChatTimer(chid: Any?) {
        repository()?.getChat(chid?.toString())?.setTimer(0L, 0)
    }

    /** Stores the chat as it is now; a chat that is read also loses its unread count. */
    @JvmStatic
    fun updateConversation(chat: SalesIQChat?, isUnread: Boolean) {
        chat ?: return
        if (!isUnread) chat.unreadCount = 0
        repository()?.saveChat(chat)
    }
}
