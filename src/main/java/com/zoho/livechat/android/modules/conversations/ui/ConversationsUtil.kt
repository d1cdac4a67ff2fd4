/*
 * Process-wide helper that lazily builds the conversations and messages repositories and the use
 * cases around them for conversation screens. Each use case serves only to reach its repository.
 * Nothing is created until a method needs it, and at that point the Application from
 * MobilistenInitProvider must already exist. refreshChat loads the form draft and then broadcasts
 * a refresh, join starts a coroutine and returns at once, and getLastMessageMappedConversations
 * attaches the stored last message to each chat.
 */
package com.zoho.livechat.android.modules.conversations.ui

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.livechat.android.modules.conversations.domain.usecases.ClearCachedJoinedConversationIdsUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.JoinConversationUseCase
import com.zoho.livechat.android.modules.conversations.domain.usecases.LoadDraftMessageIntoConversationFromFormsUseCase
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.usecases.GetLastMessageUseCase
import com.zoho.livechat.android.provider.MobilistenInitProvider
import kotlinx.coroutines.launch

internal object ConversationsUtil {

    // region - Repository
    private val conversationsRepository: Lazy<ConversationsRepository> =
        lazy {
            // The !! throws a NullPointerException on the first access to value if no application
            // instance is available yet, not when the object is loaded.
            val application = MobilistenInitProvider.getApplicationInstance()!!
            ConversationsRepository.getInstance(application = application)
        }

    private val messagesRepository: Lazy<MessagesRepository> =
        lazy {
            val application = MobilistenInitProvider.getApplicationInstance()!!
            MessagesRepository.getInstance(application = application)
        }
    // endregion

    // region - Forms
    var previousWaitingChatDetails: WaitingChatDetails? = null
    var waitingChatDetails: WaitingChatDetails? = null

    private val loadDraftMessageIntoConversationFromForms =
        lazy { LoadDraftMessageIntoConversationFromFormsUseCase(repository = conversationsRepository.value) }

    fun refreshChat(chatId: String) {
        // The result of loadDraftMessage is discarded, so the broadcast below is sent whether or
        // not a draft was loaded.
        loadDraftMessageIntoConversationFromForms.value.repository.loadDraftMessage(chatId)

        val context = MobilistenInitProvider.getApplicationInstance()
        val broadcastManager = LocalBroadcastManager.getInstance(context!!)
        // Receivers of the "receivelivechat" action tell this event apart by the "message" extra
        // "refreshchat" and find the chat through "chid".
        val uiIntent = Intent("receivelivechat")
        uiIntent.putExtra("message", "refreshchat")
        uiIntent.putExtra("chid", chatId)
        broadcastManager.c(uiIntent)
    }
    // endregion

    // region - Join conversation
    private val joinConversation =
        lazy { JoinConversationUseCase(repository = conversationsRepository.value) }

    fun join(
        chatId: String,
        conversationId: String
    ) {
        // Fire-and-forget: join returns before the conversation is joined, and the result is never
        // inspected.
        MobilistenCoroutine.scope.launch {
            joinConversation.value.repository.joinConversation(conversationId)
        }
    }
    // endregion

    // region - Conversations ids
    private val clearCachedJoinedConversationIds =
        lazy { ClearCachedJoinedConversationIdsUseCase(repository = conversationsRepository.value) }
    // endregion

    // region - Last message
    private val getLastMessage =
        lazy { GetLastMessageUseCase(repository = messagesRepository.value) }

    suspend fun getLastMessageMappedConversations(chats: MutableList<SalesIQChat>): List<SalesIQChat> {
        // If getOrNull yields null, no chat matches below and every chat is returned unchanged.
        val localMessages = getLastMessage.value.repository.getLastMessages()
        return chats.map { chat ->
            localMessages.getOrNull()?.firstOrNull { chat.chid == it.localChatId }?.let {
                chat.lastMessage = it
            }
            // The passed chat objects are changed in place and returned in their original order in
            // the new list.
            chat
        }
    }
    // endregion
}
