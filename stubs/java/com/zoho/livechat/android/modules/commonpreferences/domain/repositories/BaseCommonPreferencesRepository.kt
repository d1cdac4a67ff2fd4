// Stand-in for the live-chat SDK's common-preferences repository interface.
package com.zoho.livechat.android.modules.commonpreferences.domain.repositories

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.utils.LiveChatUtil

interface BaseCommonPreferencesRepository {
    fun getPreference(key: PreferenceKey): SalesIQResult

    fun getAllPreferences(): SalesIQResult

    fun setPreference(key: String?, value: String): SalesIQResult

    fun clear(): SalesIQResult

    /** Logs key/value pairs as debug info and keeps the last entry of each kind. */
    fun a(vararg pairs: Pair<String, String?>): SalesIQResult {
        val text = pairs.joinToString(", ") { "${it.first}=${it.second}" }
        LiveChatUtil.log("Debug info: $text")
        return setPreference("debug_info_" + (pairs.firstOrNull()?.second ?: ""), text)
    }
}
