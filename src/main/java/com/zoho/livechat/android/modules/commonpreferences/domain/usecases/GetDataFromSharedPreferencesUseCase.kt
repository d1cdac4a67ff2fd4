package com.zoho.livechat.android.modules.commonpreferences.domain.usecases

import com.zoho.livechat.android.modules.commonpreferences.data.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.repositories.BaseCommonPreferencesRepository

/**
 * Use case for reading data from shared preferences via [CommonPreferencesRepository].
 *
 * @property preferencesRepository Repository for accessing the stored preferences.
 */
class GetDataFromSharedPreferencesUseCase internal constructor(
    commonPreferencesRepository: CommonPreferencesRepository
) {

    /**
     * Exposed as the interface type, so callers reach only BaseCommonPreferencesRepository
     * operations.
     */
    internal val preferencesRepository: BaseCommonPreferencesRepository = commonPreferencesRepository
}
