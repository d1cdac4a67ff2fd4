// Stand-in for the live-chat SDK's conversation-list loader state.
package com.zoho.livechat.android.utils

object GetConversationsUtil {
    /** 0 idle, 1 loading, 2 loaded. */
    @JvmField
    var u: Int = 0
}
