package com.zoho.livechat.android.modules.common.ui

import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.modules.common.data.repositories.CommonRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.LogDebugInfoUseCase
import com.zoho.livechat.android.provider.MobilistenInitProvider
import kotlinx.coroutines.launch

object CommonUtil {

    /**
     * Shared [CommonRepository], created on first use from the application held by [MobilistenInitProvider].
     */
    val commonRepository = lazy {
        // MobilistenInitProvider.a() must be non-null on first access, or this throws
        // NullPointerException.
        CommonRepository.a(MobilistenInitProvider.a()!!)
    }

    val logDebugInfo = lazy {
        LogDebugInfoUseCase(commonRepository.value)
    }

    /**
     * Logs provided key value pairs as a generic debug info
     * @param pairs open vararg containing multiple key value pairs to be logged
     */
    fun logDebugInfo(vararg pairs: Pair<String, String>) {
        // This returns at once. The logging runs later on MobilistenCoroutine.a and is not
        // awaited.
        MobilistenCoroutine.a.launch {
            logDebugInfo.value.a.a(*pairs)
        }
    }
}
