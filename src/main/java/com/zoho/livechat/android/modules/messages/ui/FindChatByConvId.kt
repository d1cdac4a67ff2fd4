/*
 * Returns the chat matching a conversation id through LiveChatUtil.getChatFromConvID.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.findChatByConvId(convId: String?): SalesIQChat? {
    return LiveChatUtil.getChatFromConvID(convId)
}
