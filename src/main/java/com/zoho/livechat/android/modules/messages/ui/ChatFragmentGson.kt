package com.zoho.livechat.android.modules.messages.ui

import com.google.gson.Gson
import com.zoho.livechat.android.modules.common.DataModule

/**
 * Supplies the shared Gson instance from DataModule.
 */
internal object ChatFragmentGson : () -> Gson {
    /**
     * Reads DataModule.gson on each call instead of holding its own reference.
     */
    override fun invoke(): Gson = DataModule.gson
}
