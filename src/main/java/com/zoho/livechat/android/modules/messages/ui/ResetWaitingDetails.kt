package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import kotlinx.coroutines.delay

/**
 * Resets the previous waiting chat details after a short delay.
 *
 * This suspending function:
 *  - Waits for 5 seconds before clearing the previous waiting chat details.
 *  - Removes the stale previous waiting chat details from [ConversationsUtil].
 */
suspend fun resetWaitingDetails() {
    // Cancellation during these 5000 ms leaves the previous waiting details in place.
    delay(5000)
    ConversationsUtil.previousWaitingChatDetails = null
}
