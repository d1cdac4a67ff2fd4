// Stand-in for the live-chat SDK's in-memory common preferences.
package com.zoho.livechat.android.modules.commonpreferences.data.inmemory

class CommonPreferencesInMemoryDataSource private constructor() {
    val preferences: MutableMap<String?, String> = java.util.Collections.synchronizedMap(LinkedHashMap<String?, String>())

    companion object {
        private val shared by lazy { CommonPreferencesInMemoryDataSource() }

        @JvmStatic
        fun getInstance(): CommonPreferencesInMemoryDataSource = shared
    }
}
