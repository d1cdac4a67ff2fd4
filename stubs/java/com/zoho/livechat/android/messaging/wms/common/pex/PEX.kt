// Stand-in for the live-chat SDK's messaging session: its socket and credentials (none while not connected).
package com.zoho.livechat.android.messaging.wms.common.pex

import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials
import com.zoho.livechat.android.messaging.wms.common.websocket.WebSocketV13

class PEX {
    var webSocket: WebSocketV13? = null
    var credentials: PEXCredentials? = null
}
