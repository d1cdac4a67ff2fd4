// Stand-in for the live-chat SDK's device state: display, connectivity, fonts, chat-screen flags and preferences.
package com.zoho.livechat.android.config

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zoho.livechat.android.provider.MobilistenInitProvider

object DeviceConfig {
    @JvmStatic
    var activeChatId: String? = null

    @JvmStatic
    var chatUIListener: ChatUIListener? = null

    @JvmStatic
    var isAppInForeground: Boolean = false

    @JvmStatic
    var isChatActive: Boolean = false

    /** Read receipts go out for messages the visitor has seen. */
    @JvmStatic
    val isReadEnabled: Boolean get() = o()?.getBoolean("siq_read_enabled", true) ?: true

    @JvmStatic
    val regularFont: Typeface get() = Typeface.DEFAULT

    @JvmStatic
    val typeface: Typeface get() = Typeface.DEFAULT_BOLD

    private fun context(): Context? = MobilistenInitProvider.getApplicationInstance()

    @JvmStatic
    fun dpToPx(dp: Float): Int = ((context()?.resources?.displayMetrics?.density ?: 1f) * dp + 0.5f).toInt()

    @JvmStatic
    fun getDisplayHeight(): Int = context()?.resources?.displayMetrics?.heightPixels ?: 0

    @JvmStatic
    fun getDisplayWidth(): Int = context()?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getHeight(): Double = getDisplayHeight().toDouble()

    @JvmStatic
    fun getWidth(): Int = getDisplayWidth()

    @JvmStatic
    fun isConnectedToInternet(): Boolean {
        val cm = context()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return cm.activeNetworkInfo?.isConnected == true
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The chat library's preferences. */
    @JvmStatic
    fun o(): SharedPreferences? = context()?.getSharedPreferences("siq_device_config", Context.MODE_PRIVATE)

    /** Chats can be opened when the device is online. */
    @JvmStatic
    fun u(): Boolean = isConnectedToInternet()

    interface ChatUIListener {
        /** The chat screen came to the front. */
        fun h() {}

        fun onChatResumed() = h()
    }
}
