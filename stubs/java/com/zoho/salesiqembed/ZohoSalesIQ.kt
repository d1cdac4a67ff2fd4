// Stand-in for the live-chat SDK's ZohoSalesIQ entry points: start-up, the launcher button and visitor details.
package com.zoho.salesiqembed

import android.app.Application
import android.content.Intent
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.common.ui.lifecycle.ForegroundBackgroundDetector
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil

object ZohoSalesIQ {
    @JvmStatic
    val visitorDataUpdateSynchronizeLock = Any()

    private var lifecycleRegistered = false

    /** Starts the chat library for the app with its keys; chats are kept on the device. */
    @JvmStatic
    fun init(application: Application, appKey: String, accessKey: String) {
        // Only saves the keys; the SDK uses them to connect to the SalesIQ service, which this
        // stub never contacts.
        MobilistenInitProvider.setApplication(application)
        DeviceConfig.o()?.edit()?.putString("siq_app_key", appKey)?.putString("siq_access_key", accessKey)?.apply()
        if (!lifecycleRegistered) {
            application.registerActivityLifecycleCallbacks(ForegroundBackgroundDetector())
            lifecycleRegistered = true
        }
    }

    /** Whether the floating chat button shows over the app's screens. */
    @JvmStatic
    fun showLauncher(show: Boolean) {
        // Only stores the flag; unlike the SDK, this stub never shows or hides a launcher.
        DeviceConfig.o()?.edit()?.putBoolean("siq_show_launcher", show)?.apply()
    }

    object Chat {
        /** Opens the chat screen on the visitor's latest conversation, or on a new one. */
        @JvmStatic
        fun show() {
            val app = MobilistenInitProvider.getApplicationInstance() ?: return
            val chatId = LiveChatUtil.getRecentChat()?.chid ?: "temp_chid"
            app.startActivity(Intent(app, ChatActivity::class.java).putExtra("chid", chatId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    object Visitor {
        /** Adds a visitor detail shown to operators. */
        @JvmStatic
        fun a(key: String, value: String?) {
            DeviceConfig.o()?.edit()?.putString("siq_visitor_info_$key", value)?.apply()
        }

        /** The visitor's email address. */
        @JvmStatic
        fun b(email: String?) {
            DeviceConfig.o()?.edit()?.putString("siq_visitor_email", email)?.apply()
        }
    }
}
