/*
 * Loads salesIQChat by conversation id when one is given, otherwise by chid, then may request a
 * bottom message sync for it.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.loadChatForRecyclerView(convId: String?, chid: String?) {

    salesIQChat = if (convId != null) {
        LiveChatUtil.getChatFromConvID(convId)
    } else {
        LiveChatUtil.getChat(chid)
    }

    // Chats without a visitor id are synced only when their status is 7
    if (salesIQChat?.visitorid != null || salesIQChat?.status == 7) {
        // Either condition implies a non-null chat, so the !! on chid holds.
        getChatViewModel().syncMessages(
            salesIQChat?.convID,
            salesIQChat?.visitorid,
            salesIQChat!!.chid,
            salesIQChat?.rchatid,
            null,
            salesIQChat?.status == 7,
            true,
            ChatViewModel.MessageSyncType.Bottom
        )
        hasRequestedOlderMessages = true
    }
}
