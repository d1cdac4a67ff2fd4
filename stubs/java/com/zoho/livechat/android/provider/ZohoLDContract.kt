// Stand-in for the live-chat SDK's content contract: the address of the pending chat push notifications.
package com.zoho.livechat.android.provider

import android.net.Uri

object ZohoLDContract {
    object PushNotification {
        @JvmStatic
        val CONTENT_URI: Uri
            get() = Uri.parse("content://" + (MobilistenInitProvider.getApplicationInstance()?.packageName ?: "") +
                ".mobilisteninitprovider/push_notification")
    }
}
