package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Takes the first message that was not sent by this visitor, is not hidden, is not a
 * system message and has a key containing "_", and marks it as read on the server
 * when the chat is ongoing (status 2), the visitor id is known and read events are enabled.
 */
internal suspend fun ChatFragment.readMessageInServerIfPossible() {
    var messageToRead: Message? = null
    val messages = chatViewModel?.messagesFlow()?.value
    if (messages != null) {
        for (message in messages) {
            // Null entries, own messages, hidden or system messages and null keys or keys without
            // "_" are all skipped.
            if (message == null || message.senderId == LiveChatUtil.getAnnonID() || message.isHidden == true || message.isSystem() || message.key?.contains("_") != true) {
                continue
            }
            messageToRead = message
            // Only the first match in list order is read.
            break
        }
    }
    if (messageToRead != null && salesIQChat != null && salesIQChat?.status == 2 && salesIQChat?.visitorid != null && DeviceConfig.isReadEnabled) {
        // Both !! hold: visitorid is checked above, and the key contained "_", so it is non-null.
        chatViewModel?.readMessage(salesIQChat?.visitorid!!, messageToRead.key!!)
    }
}
