package com.zoho.livechat.android.modules.messages.ui

import android.widget.Toast
import com.zoho.livechat.android.R

// Shows a chat transfer toast based on the transfer result code
internal fun ChatFragment.showChatTransferToast(transferType: Int) {
    // Only codes 6000 and 6023 get agent- and department-specific text; every other code gets the
    // generic message.
    val message = when (transferType) {
        6000 -> getString(R.string.livechat_chat_can_not_assigned_agent_transfer)
        6023 -> getString(R.string.livechat_chat_can_not_assigned_dept_transfer)
        else -> getString(R.string.livechat_chat_can_not_assigned_transfer)
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
