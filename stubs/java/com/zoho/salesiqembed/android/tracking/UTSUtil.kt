// Stand-in for the live-chat SDK's visitor tracking: the tracked name/phone and the state of bot-triggered actions.
package com.zoho.salesiqembed.android.tracking

import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.livechat.android.utils.LiveChatUtil

object UTSUtil {
    private val actionStates = HashMap<String, ActionState>()
    private val customActions = HashMap<String, List<String>>()

    /** A bot trigger timed out while the visitor waited. */
    @JvmStatic
    fun c(details: WaitingChatDetails, message: String?) {
        details.botId?.let { updateBotTriggeredActionsList(it, ActionState.Delayed, getCustomActions(it)) }
        LiveChatUtil.log("Bot trigger ${details.botName} timed out: $message")
    }

    @JvmStatic
    fun getCustomActions(botId: Any?): List<String> = synchronized(this) { customActions[botId?.toString()] ?: emptyList() }

    @JvmStatic
    fun updateBotTriggeredActionsList(botId: Any?, state: Any?, actions: Any?) {
        val key = botId?.toString() ?: return
        synchronized(this) {
            (state as? ActionState)?.let { actionStates[key] = it }
            (actions as? List<*>)?.let { list -> customActions[key] = list.map { it.toString() } }
        }
    }

    @JvmStatic
    fun updateName(name: String) {
        DeviceConfig.o()?.edit()?.putString("siq_visitor_name", name)?.apply()
    }

    @JvmStatic
    fun updatePhone(phone: Any?) {
        DeviceConfig.o()?.edit()?.putString("siq_visitor_phone", phone?.toString())?.apply()
    }

    enum class ActionState { Triggered, Delayed }
}
