// Stand-in for the live-chat SDK's web socket, which can be put on hold.
package com.zoho.livechat.android.messaging.wms.common.websocket

class WebSocketV13 {
    var isOnHold: Boolean = false
        private set

    fun hold() {
        isOnHold = true
    }
}
