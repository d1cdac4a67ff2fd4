// Stand-in for the live-chat SDK's connection to the chat server; the stand-in keeps chats locally, so it never connects.
package com.zoho.livechat.android.comm

import com.zoho.livechat.android.messaging.wms.common.pex.PEX

object LiveChatAdapter {
    @JvmStatic
    val pex: PEX = PEX()

    @JvmStatic
    var status: Status = Status.DISCONNECTED
        private set

    @JvmStatic
    var isHoldPrepared: Boolean = false
        private set

    /** Marks the connection to be held while the app is in the background. */
    @JvmStatic
    fun prepareHold() {
        isHoldPrepared = true
    }

    enum class Status { CONNECTED, DISCONNECTED }
}
