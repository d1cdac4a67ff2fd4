/*
 * Sets salesIQChat to the chat stored under the fixed id trigger_temp_chid.
 */
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun ChatFragment.loadTriggeredChatPlaceholder() {
    salesIQChat = LiveChatUtil.getChat("trigger_temp_chid")
}
