// Stand-in for the live-chat SDK's data module: the shared Gson instance.
package com.zoho.livechat.android.modules.common

import com.google.gson.Gson

object DataModule {
    @JvmStatic
    val gson: Gson by lazy { Gson() }
}
