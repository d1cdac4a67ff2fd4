// Stand-in for the live-chat SDK's chat-screen view model: the open chat's messages from the local store.
package com.zoho.livechat.android.modules.messages.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.domain.usecases.UpdateConversationUseCase
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessageUseCase
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ChatViewModel(application: Application) {
    private val messagesRepository = MessagesRepository.getInstance(application = application)
    private val conversationsRepository = ConversationsRepository.getInstance(application = application)
    private val messages = MutableStateFlow<List<Message>?>(null)
    private val synced = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    private var chatId: String? = null
    private var conversationId: String? = null

    /** Told when the messages change (set by the chat screen). */
    var callback: Any? = null

    val msgsMLD = MutableLiveData<List<Message>>()

    /** Upload progress of file messages (the stand-in's files are local, so each is done at once). */
    val progressFlow: Lazy<MutableStateFlow<List<Progress>>> = lazy { MutableStateFlow(emptyList()) }

    val syncMessageUseCase = SyncMessageUseCase(messagesRepository)

    val updateConversationUseCase = UpdateConversationUseCase(conversationsRepository)

    fun messagesFlow(): StateFlow<List<Message>?> = messages

    fun syncedMessagesFlow(): Flow<Int> = synced

    fun updateChatIds(conversationId: String?, chatId: String?) {
        this.conversationId = conversationId
        this.chatId = chatId
        refresh()
    }

    /** The chat's latest message. */
    fun getMessage(chatId: String?): Message? = messagesRepository.getMessages(chatId).lastOrNull()

    fun insertMessage(message: Message) {
        messagesRepository.syncMessage(message, true)
        refresh()
    }

    /** Delivers the chat's waiting messages; returns the last of them, or null when none waited. */
    fun sendMessage(chatId: String?): Message? {
        val pending = messagesRepository.getMessages(chatId).filter { it.status == Message.Status.Sending }
        pending.forEach { message ->
            message.status = Message.Status.Sent
            messagesRepository.syncMessage(message, true)
        }
        refresh()
        return pending.lastOrNull()
    }

    fun sendFileMessage(
        conversationId: String?,
        chatId: String,
        visitorId: String,
        replyTo: Any?,
        type: Message.Type,
        messageTime: String,
        attachment: Message.Attachment,
        extras: Message.Extras,
        localFile: File,
        isVideoMaintainAspectRatio: Boolean
    ): Message {
        val time = messageTime.toLongOrNull() ?: System.currentTimeMillis()
        val message = Message(messagesRepository.nextLocalId(), chatId, chatId + "_" + time, visitorId, null, type,
            localFile.name, time, Message.Status.Sent, attachment, extras)
        progressFlow.value.value = listOf(Progress(message.m(), 100))
        insertMessage(message)
        return message
    }

    /** Reads the visitor's messages as seen. */
    fun readMessage(visitorId: String, key: String) {
        messagesRepository.markRead(key)
    }

    /** Reloads the chat's messages from the store (there is no server to fetch older ones from). */
    fun syncMessages(
        conversationId: String?,
        visitorId: String?,
        chatId: String,
        rchatId: String?,
        fromTime: Any?,
        isBotChat: Boolean,
        fetchLatest: Boolean,
        syncType: MessageSyncType
    ) {
        updateChatIds(conversationId, chatId)
        synced.tryEmit(syncType.ordinal)
    }

    private fun refresh() {
        // The chat screen's functions take the newest message first.
        val list = messagesRepository.getMessages(chatId).sortedWith(MessageDescendingComparator<Message>())
        messages.value = list
        msgsMLD.postValue(list)
        @Suppress("UNCHECKED_CAST")
        val listener = callback as? (List<Message>) -> Unit ?: return
        // The listener updates views, so it runs on the main thread.
        Handler(Looper.getMainLooper()).post { listener(list) }
    }

    class Progress(val messageId: String, val percent: Int)

    enum class MessageSyncType { Top, Bottom, Reconnection }
}
