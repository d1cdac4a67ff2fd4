/*
 * Looks up the chat by chatId, falling back to the current salesIQChat when none is found.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.resolveCurrentChat(): SalesIQChat? {
    return LiveChatUtil.getChat(chatId) ?: salesIQChat
}
