/*
 * Clears the input field, then starts a conversation for the chat. It optionally syncs the given
 * message first, or else loads the chat's stored message. An offline department with a waiting
 * time leaves the chat as missed. Otherwise, department-less chats go through the form flow, and
 * others send the message.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.DepartmentsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache

class StartNewConversationCoroutine(
    private val fragment: ChatFragment,
    private val chat: SalesIQChat?,
    private val message: Message?,
    private val shouldSync: Boolean
) {
    suspend operator fun invoke() {
        fragment.chatViewHolder.messageEditText.setText("")
        chat?.let { chat ->
            var message = message
            if(shouldSync && message != null){
                fragment.chatViewModel.syncMessageUseCase.messagesRepository.syncMessage(message, true)
            }
            val department = DepartmentsUtil.getDepartment(chat.deptid)
            if (message == null) {
                message = fragment.chatViewModel.getMessage(chat.chid)
            }
            if (department != null && !department.isAvailable && LiveChatUtil.getEmbedWaitingTime() > 0) {
                LiveChatUtil.setFormContextCompleted()
                fragment.leaveAsMissedConversation(chat.chid)
                return@let
            }
            message?.let { message ->
                if (chat.deptid == null) {
                    if (SalesIQCache.liveChatFormInput != null) {
                        // The flag is true only when the chat id equals the temporary trigger id,
                        // ignoring case.
                        fragment.sendFormMessages("trigger_temp_chid".equals(chat.chid, ignoreCase = true))
                    } else if (LiveChatUtil.isFormEnabled()) {
                        LiveChatUtil.syncFormConfiguration(FormSyncCallback(fragment, chat))
                    }
                } else {
                    val sentMessage = fragment.chatViewModel.sendMessage(chat.chid)
                    // A null result also passes this check, so a missing sent message still counts
                    // as a started conversation.
                    if (sentMessage?.status != Message.Status.Failure) {
                        LiveChatUtil.setFormContextCompleted()
                        ChatFragment.onNewConversationStarted(chat, fragment)
                    }
                }
            }
        }
    }
}
