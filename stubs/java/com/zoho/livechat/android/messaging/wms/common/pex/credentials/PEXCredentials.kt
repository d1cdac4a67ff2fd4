// Stand-in for the live-chat SDK's messaging credentials, which can be put on hold.
package com.zoho.livechat.android.messaging.wms.common.pex.credentials

open class PEXCredentials {
    var isOnHold: Boolean = false
        private set

    fun hold(): Boolean {
        isOnHold = true
        return true
    }
}
