/*
 * Looks up a chat by its id, passing it unchanged to LiveChatUtil.getChat.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.findChatById(chatId: String?): SalesIQChat? {
    return LiveChatUtil.getChat(chatId)
}
