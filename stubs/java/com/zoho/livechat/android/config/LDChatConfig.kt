// Stand-in for the live-chat SDK's clock and id source.
package com.zoho.livechat.android.config

import java.util.UUID

object LDChatConfig {
    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getUniqueId(): String = UUID.randomUUID().toString().replace("-", "")
}
