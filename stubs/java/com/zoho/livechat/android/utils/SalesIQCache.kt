// Stand-in for the live-chat SDK's in-memory cache of chat-screen state.
package com.zoho.livechat.android.utils

import android.net.Uri

object SalesIQCache {
    /** Where the camera writes the picture being taken. */
    @JvmStatic
    var cameraImageUri: Uri? = null

    /** The picture taken last (empty before the first one). */
    @JvmStatic
    val imageUri: Uri get() = cameraImageUri ?: Uri.EMPTY

    /** Text typed into the pre-chat form. */
    @JvmStatic
    var liveChatFormInput: Any? = null

    /** The visitor's name. */
    @JvmStatic
    var n: String? = null

    /** The suggestions offered with the last message. */
    @JvmStatic
    var suggestions: Any? = null
}
