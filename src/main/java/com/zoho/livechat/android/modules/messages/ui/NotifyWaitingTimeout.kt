package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles timeout behavior when waiting for a bot trigger.
 *
 * Waits 5 seconds, logs the timeout for debugging, marks the bot's triggered actions
 * as delayed and enables the message input again.
 *
 * @see ConversationsUtil Utility for managing waiting chat details.
 * @see logDebugInfo Function for debugging and internal logging.
 */
internal suspend fun ChatFragment.notifyWaitingTimeout() {
    LiveChatUtil.log("Waiting for trigger with delay")
    // Cancellation during this delay skips all timeout handling below.
    delay(5000)
    LiveChatUtil.log("Waiting for trigger - delayed")
    // Captured now so the separately launched logging coroutine uses this view model.
    val model = chatViewModel
    val waitingChatInfo = ConversationsUtil.waitingChatDetails
    val pairs = arrayOf(
        Pair("type", "bot_trigger_waiting_timed_out"),
        Pair("bot_id", waitingChatInfo?.botId),
        Pair("bot_name", waitingChatInfo?.botName)
    )
    // Launched without waiting, so logging never holds up re-enabling the input.
    MobilistenCoroutine.applicationScope.launch {
        logDebugInfo(model,*pairs)
    }
    // Re-read after the delay. If no bot id remains, no action state is updated.
    ConversationsUtil.waitingChatDetails?.botId?.let {
        UTSUtil.updateBotTriggeredActionsList(
            it,
            UTSUtil.ActionState.Delayed,
            UTSUtil.getCustomActions(it),
        )
    }
    LiveChatUtil.log("Waiting for trigger in ChatFragment currentBot Nullified 2")
    // The input is re-enabled and the send button restored to full opacity in every case.
    chatViewHolder.messageEditText?.isEnabled = true
    chatViewHolder.sendButton.alpha = 1f
}
