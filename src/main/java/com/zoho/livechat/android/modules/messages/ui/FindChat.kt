/*
 * Returns the chat for the given id by delegating to LiveChatUtil.getChat.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.findChat(chatId: String?): SalesIQChat? {
    return LiveChatUtil.getChat(chatId)
}
