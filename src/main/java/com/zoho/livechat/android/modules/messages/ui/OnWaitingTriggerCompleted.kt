package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil

/**
 * Handles cleanup when a waiting trigger operation completes.
 *
 * This function is invoked when the coroutine responsible for a "trigger wait" scenario
 * completes or is cancelled. It clears the waiting state and, if no chat is open,
 * loads an empty message list into the adapter.
 *
 * @param cause An optional [Throwable] indicating the cause of cancellation, or null if the
 * operation completed normally.
 *
 */

    internal fun ChatFragment.onWaitingTriggerCompleted(cause: Throwable?) {
        LiveChatUtil.log("Waiting for trigger in ChatFragment invokeOnCompletion $cause")
        // The toast appears only on normal completion while a bot id is still waiting.
        // Cancellation shows nothing.
        if (cause == null && ConversationsUtil.waitingChatDetails?.botId != null) {
            MobilistenUtil.showToast(R.string.livechat_failed_to_connect, 0)
        }
        // Cleared on both completion and cancellation.
        ConversationsUtil.waitingChatDetails = null
        // With no chat open, the adapter is given an empty list.
        if (salesIQChat == null) {
            loadMessagesToAdapter(emptyList(), false)
        }
    }
