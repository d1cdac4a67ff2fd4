// Stand-in for the live-chat SDK's LiveChatUtil: chat lookups, settings, links and logging over the local store.
package com.zoho.livechat.android.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.util.UUID
import kotlinx.coroutines.runBlocking

object LiveChatUtil {
    private const val TAG = "MobilistenStandIn"

    private fun conversations(): ConversationsRepository? =
        MobilistenInitProvider.getApplicationInstance()?.let { ConversationsRepository.getInstance(application = it) }

    @JvmStatic
    fun getChat(chid: String?): SalesIQChat? = conversations()?.getChat(chid)

    @JvmStatic
    fun getChatFromConvID(convId: String?): SalesIQChat? = conversations()?.getChatFromConvID(convId)

    /** The chat with the latest message, or the latest started one. */
    @JvmStatic
    fun getRecentChat(): SalesIQChat? = conversations()?.getChats()
        ?.let { runBlocking { ConversationsUtil.getLastMessageMappedConversations(it.toMutableList()) } }
        ?.maxByOrNull { (it.lastMessage as? Message)?.getTime() ?: 0L }

    /** A chat kept on the device can be opened and read offline. */
    @JvmStatic
    fun canAllowOpenChatActivityInOfflineState(chat: SalesIQChat?): Boolean = chat != null && chat.chid != null

    /** The visitor's anonymous id, made once and kept in the chat preferences. */
    @JvmStatic
    fun getAnnonID(): String {
        val prefs = DeviceConfig.o() ?: return "annon_local"
        return prefs.getString("siq_annon_id", null)
            ?: ("annon_" + UUID.randomUUID()).also { prefs.edit().putString("siq_annon_id", it).apply() }
    }

    /** Seconds a visitor waits for an operator before the chat counts as missed; 0 = no limit. */
    @JvmStatic
    fun getEmbedWaitingTime(): Int = DeviceConfig.o()?.getInt("siq_embed_waiting_time", 0) ?: 0

    /** 1 = consent asked with OK only, 2 = consent asked with OK and Cancel. */
    @JvmStatic
    fun getGoogleTranslateConsentConfig(): Int = DeviceConfig.o()?.getInt("siq_translate_consent_config", 1) ?: 1

    @JvmStatic
    fun getGoogleTranslateConsentPolicyUrl(): String? = DeviceConfig.o()?.getString("siq_translate_consent_policy_url", null)

    @JvmStatic
    fun getInteger(value: Any?): Int = (value as? Number)?.toInt() ?: value?.toString()?.trim()?.toIntOrNull() ?: 0

    @JvmStatic
    fun getLong(value: Any?): Long = (value as? Number)?.toLong() ?: value?.toString()?.trim()?.toLongOrNull() ?: 0L

    /** True when every suggestion offered is the name of a department. */
    @JvmStatic
    fun hasOnlyDepartmentsSuggestions(suggestions: Any?): Boolean {
        val list = (suggestions as? List<*>)?.takeIf { it.isNotEmpty() } ?: return false
        return list.all { s -> DepartmentsUtil.getDepartments().any { it.name.equals(s?.toString(), true) } }
    }

    @JvmStatic
    /** A pre-chat form is being filled in. */
    fun isFormContextStarted(): Boolean = isFormEnabled() && SalesIQCache.liveChatFormInput != null

    @JvmStatic
    fun setFormContextCompleted() {
        SalesIQCache.liveChatFormInput = null
    }

    /** Pre-chat forms are switched on in the chat preferences; off unless set. */
    @JvmStatic
    fun isFormEnabled(): Boolean = DeviceConfig.o()?.getBoolean("siq_form_enabled", false) ?: false

    /** The form configuration is local, so the callback runs at once. */
    @JvmStatic
    fun syncFormConfiguration(callback: Any?): Any? = (callback as? Function0<*>)?.invoke()

    @JvmStatic
    fun setCurrentChatID(chid: String?) {
        DeviceConfig.activeChatId = chid
    }

    @JvmStatic
    fun updateBadgeListener(count: Any?) {
        val listener = ZohoLiveChat.notificationListener ?: return
        Handler(Looper.getMainLooper()).post { listener.onBadgeChange(getInteger(count)) }
    }

    @JvmStatic
    fun hideKeyboard(view: Any?) {
        val v = view as? View ?: return
        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(v.windowToken, 0)
    }

    @JvmStatic
    fun changeDrawableColor(context: Context, drawable: Any?, color: Int): Drawable? {
        val d = when (drawable) {
            is Int -> context.getDrawable(drawable)
            is Drawable -> drawable
            else -> null
        }
        return d?.mutate()?.apply { setTint(color) }
    }

    @JvmStatic
    fun copyText(text: String) {
        val context = MobilistenInitProvider.getApplicationInstance() ?: return
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)
            ?.setPrimaryClip(ClipData.newPlainText("link", text))
    }

    @JvmStatic
    fun openUrl(url: String?) {
        val context = MobilistenInitProvider.getApplicationInstance() ?: return
        handleUri(context, url, Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @JvmStatic
    fun handleUri(context: Context, url: String?) = handleUri(context, url, 0)

    private fun handleUri(context: Context, url: String?, flags: Int) {
        if (url.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags))
        } catch (e: Exception) {
            log(e)
        }
    }

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun log(e: Throwable?) {
        Log.e(TAG, e?.message, e)
    }
}
