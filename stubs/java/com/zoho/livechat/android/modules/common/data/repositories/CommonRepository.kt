// Stand-in for the live-chat SDK's common repository: hands out the common-preferences repository.
package com.zoho.livechat.android.modules.common.data.repositories

import android.app.Application
import com.zoho.livechat.android.modules.commonpreferences.data.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.repositories.BaseCommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.GetDataFromSharedPreferencesUseCase

object CommonRepository {
    @JvmStatic
    fun a(application: Application): BaseCommonPreferencesRepository =
        GetDataFromSharedPreferencesUseCase(CommonPreferencesRepository.getInstance(application)).preferencesRepository
}
