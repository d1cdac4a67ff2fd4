// Stand-in for the live-chat SDK's stored common preferences (the app's shared preferences).
package com.zoho.livechat.android.modules.commonpreferences.data.local.entities

import android.app.Application
import android.content.Context
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey

class CommonPreferencesLocalDataSource private constructor(private val application: Application?) {
    fun getPreference(key: PreferenceKey): SalesIQResult = runCatching {
        val app = application ?: error("No application")
        app.getSharedPreferences("siq_common_preferences", Context.MODE_PRIVATE).all[key.name]
    }.toSalesIQResult()

    companion object {
        private var instance: CommonPreferencesLocalDataSource? = null

        @JvmStatic
        @Synchronized
        fun getInstance(application: Application?): CommonPreferencesLocalDataSource =
            instance ?: CommonPreferencesLocalDataSource(application).also { instance = it }
    }
}
