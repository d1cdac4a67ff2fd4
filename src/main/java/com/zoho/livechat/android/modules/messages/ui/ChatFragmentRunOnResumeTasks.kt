package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the chat state, timers and the saved draft when the fragment resumes.
 */
internal suspend fun ChatFragment.runOnResumeTasks() {
    // 1. Refresh layouts
    updateQueueLayout()
    updateBottomViews()

    // 2. Active Chat Logic
    DeviceConfig.isChatActive = true
    DeviceConfig.chatUIListener?.onChatResumed()

    // Set the active chat ID unless the chat is closed, falling back to a placeholder ID
    if (salesIQChat?.status != 4) {
        val chatId = salesIQChat?.chid ?: "temp_chid"
        DeviceConfig.isChatActive = true
        DeviceConfig.activeChatId = chatId
    }

    // The return comes after the active-chat flags are set, so a null chat is still marked active
    // under the placeholder ID.
    if (salesIQChat == null) return

    // 3. Background Tasks
    readMessageInServerIfPossible()
    if (salesIQChat?.status != 4) {
        // Run IO work off the main thread and wait for it to finish
        withContext(Dispatchers.IO) {
            // withContext suspends until this work finishes, so the timers and draft restore below
            // run only afterwards.
            doOnResumeBackgroundWork()
        }
    }

    // 4. Timer / Queue Logic
    // Handle Session Timer
    if (salesIQChat?.status == 2) {
        startEndChatTimer(
            startTimeInMs = salesIQChat!!.timerStartTime,
            endTimeInMs = salesIQChat!!.timerEndTime
        )
    }

    // Handle Queue/Waiting Timer
    if (salesIQChat?.status == 1 ||
        salesIQChat?.status == 5 ||
        salesIQChat?.status == 2
    ) {
        if (salesIQChat!!.canShowQueue()) {
            val queueTimeInMilis = (salesIQChat!!.queueStartTime)
            // Queue time is position times queueEndTime; position 3 with queueEndTime 60 gives
            // 180.
            val queueTime = LiveChatUtil.getInteger(salesIQChat!!.queuePosition * salesIQChat!!.queueEndTime)
            startQueueTimer(queueTime, queueTimeInMilis)
        } else if ((salesIQChat?.status != 2) && salesIQChat!!.waitingTimerStartTime > 0 && LiveChatUtil.getEmbedWaitingTime() > 0) {
            startChatWaitingTimer(salesIQChat!!.waitingTimerStartTime, LiveChatUtil.getEmbedWaitingTime())
        }
    }

    // 5. Restore the saved draft
    if (salesIQChat?.draft != null && salesIQChat!!.draft.length > 0) {
        chatViewHolder.msgEditText.setInputText(salesIQChat?.draft)
    }

    updateOfflineMessageVisibility()
}
