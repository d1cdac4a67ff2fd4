// Stand-in for the live-chat SDK's message helpers used by the app.
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache

object MessagesUtil {
    /** The chat id of a conversation. */
    @JvmStatic
    fun j(conversationId: Any?): String? = LiveChatUtil.getChatFromConvID(conversationId?.toString())?.chid

    /** Sends [text] from the visitor into the chat. */
    @JvmStatic
    fun t(chatId: String, text: String) {
        val app = MobilistenInitProvider.getApplicationInstance() ?: return
        LiveChatUtil.getChat(chatId) ?: return
        val repository = MessagesRepository.getInstance(application = app)
        val message = Message(repository.nextLocalId(), chatId, null, LiveChatUtil.getAnnonID(), SalesIQCache.n,
            Message.Type.Text, text, LDChatConfig.getCurrentTime(), Message.Status.Sent)
        repository.syncMessage(message, true)
    }
}
